/*
 * Tests bonuses given from the console: a double-CPS multiplier that counts each hit more than
 * once and lands extra hits, argument errors, expiry, and persistence across a restart.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BonusIT {

    @Test
    void doubleCpsCountsEachHitTwiceLandsAnExtraHitAndCanBeRemoved() throws Exception {
        // With a x2 LEFT bonus, one hit counts as 2 clicks and Zed takes damage twice; after
        // remove-bonus, one more hit brings the total to 3 with a single damage, so Zed is hit 3
        // times in all.
        String out = new TestServer().run("join Steve", "pcps add-double-cps Steve 2 LEFT 1h fair play", "hit Steve Zed 1", "wait 0.3",
                "pcps player Steve", "pcps remove-bonus Steve", "hit Steve Zed 1", "wait 0.3", "pcps player Steve", "pcps remove-bonus Steve");
        has(out, "[Console] [pCPS] Bonus x2 (LEFT) given to Steve for 0h 59m", "Reason: fair play",
                "[INFO] [pCPS] [BONUS LOG] Console granted x2.0 CPS multiplier to Steve (LEFT)",
                "[Console] [pCPS] Total clicks: L 2 | R 0", "[Console] [pCPS] ALL bonuses of Steve removed.",
                "[Console] [pCPS] Total clicks: L 3 | R 0", "[Console] [pCPS] Steve has no active bonus.");
        assertEquals(3, count(out, "[Zed] took 1.0 damage from Steve"));
    }

    @Test
    void badArgumentsAnswerAndBonusesExpireAndSurviveARestart() throws Exception {
        TestServer server = new TestServer();
        // "abc", an unknown player and a missing side are rejected; BOTH x3 followed by RIGHT x2
        // for 1s gives a right multiplier of 6 (3 × 2) until "wait 1.2" lets the 1s bonus expire,
        // leaving 3.
        String out = server.run("join Steve", "pcps add-cps Steve abc LEFT", "pcps add-cps Nobody 2 LEFT", "pcps add-cps Steve 2",
                "pcps remove-bonus", "pcps add-cps Steve 3 BOTH", "pcps add-cps Steve 2 RIGHT 1s",
                "papi Steve %pcps_bonus_multiplier_right%", "wait 1.2", "papi Steve %pcps_bonus_multiplier_right%");
        has(out, "[Console] [pCPS] Invalid multiplier value: abc", "[Console] [pCPS] Player Nobody not found.",
                "[Console] [pCPS] Usage: /pcps add-double-cps", "[Console] [pCPS] Usage: /pcps remove-bonus",
                "[papi Steve] 6", "[papi Steve] 3");
        // No raw "&c" may reach the output, so error messages must be colour-translated.
        lacks(out, "&c");
        // A second run on the same folder: the BOTH x3 bonus, read back from bonus.yml, gives 3 on
        // each side.
        String again = server.run("join Steve", "papi Steve %pcps_bonus_multiplier_left% %pcps_bonus_multiplier_right%");
        has(again, "[papi Steve] 3 3");
    }
}
