/*
 * Checks that each melee hit counts as one left click and each right click as one right click, and
 * that right clicks past the limit alert staff and are cancelled.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.has;

import org.junit.jupiter.api.Test;

class ClickCountingIT {

    @Test
    void hitsCountLeftAndRightClicksCountOnceEach() throws Exception {
        // 5 hits and 3 right clicks within one second give L 5 | R 3 and a total of 8, so current
        // and max CPS equal the raw counts.
        String out = new TestServer().run("join Steve", "join Bob", "hit Steve Bob 5", "click Steve right 3", "pcps player Steve");
        has(out, "[Console] -------- Steve --------", "[Console] [pCPS] Total clicks: L 5 | R 3", "[Console] [pCPS] CPS: L 5 | R 3 | Total 8",
                "[Console] [pCPS] Max CPS: L 5 | R 3 | Total 8", "[Console] [pCPS] Bonuses: 0 (multiplier L x1 | R x1)");
    }

    @Test
    void rightClicksPastTheLimitAlertStaff() throws Exception {
        // 21 right clicks pass the default right limit of 20, and with burst tolerance off the
        // alert comes at once.
        String out = new TestServer().config("cps.burst.enabled", false)
                .run("join Steve", "join Mod", "perm Mod pcps.alerts", "click Steve right 21");
        has(out, "[Mod] [pCPS] Steve exceeded the limit: L 0 | R 21 (limit 20)", "[Steve] right click was cancelled");
    }
}
