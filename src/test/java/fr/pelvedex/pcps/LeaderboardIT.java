/*
 * Tests the peak-CPS leaderboard by mode in chat and in the GUI, removal of an entry, and
 * reloading from leaderboard.yml after a restart.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.inOrder;
import static fr.pelvedex.pcps.TestServer.lacks;

import org.junit.jupiter.api.Test;

class LeaderboardIT {

    @Test
    void leaderboardListsPeaksByModeRemovesAndSurvivesARestart() throws Exception {
        TestServer server = new TestServer();
        // Bob's total peak of 7 is his 3 hits plus 4 right clicks, which puts him above Steve's 5;
        // Steve leads LEFT and shows 0 on RIGHT, and for a player both "cps top" and "pcps top"
        // open the TOTAL GUI instead of printing.
        String out = server.run("join Steve", "join Bob", "hit Steve Zed 5", "hit Bob Zed 3", "click Bob right 4",
                "pcps top", "pcps top LEFT", "pcps leaderboard RIGHT", "as Steve cps top", "as Steve pcps top",
                "pcps leaderboard remove Bob", "pcps leaderboard remove Nobody", "pcps leaderboard remove");
        inOrder(out, "[Console] -------- Top CPS (Cumulative Total (Left + Right)) --------", "#1 Bob - 7 CPS", "#2 Steve - 5 CPS",
                "(Left Click)", "#1 Steve - 5 CPS", "#2 Bob - 3 CPS", "(Right Click)", "#1 Bob - 4 CPS", "#2 Steve - 0 CPS");
        inOrder(out, "[Steve] opened [pCPS Leaderboard: TOTAL]", "[Steve] opened [pCPS Leaderboard: TOTAL]");
        has(out, "[Console] [pCPS] Bob was removed from the leaderboard.", "[Console] [pCPS] Player Nobody not found in leaderboard.",
                "[Console] [pCPS] Usage: /pcps leaderboard remove <player>");
        // The second run on the same folder shows Bob's removal was saved, so only Steve is
        // listed.
        String again = server.run("pcps top");
        has(again, "[Console] [pCPS] #1 Steve - 5 CPS");
        lacks(again, "Bob");
    }
}
