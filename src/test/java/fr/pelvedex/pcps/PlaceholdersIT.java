/*
 * Tests the PlaceholderAPI values for a player's CPS, limits, target, rankings and bonuses, then
 * the /pcps placeholder listing and tab completion.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.has;

import org.junit.jupiter.api.Test;

class PlaceholdersIT {

    @Test
    void placeholdersFillWithThePlayersValues() throws Exception {
        // Max total 5 is 3 hits plus 2 right clicks; Steve's target is Bob, Bob's is Steve with 3
        // left CPS, an empty rank (right #5) gives "---", and an unknown key is left as written.
        String out = new TestServer().run("join Steve", "join Bob", "hit Steve Bob 3", "click Steve right 2",
                "papi Steve %pcps_cps_left%/%pcps_cps_right%/%pcps_max_cps_total%/%pcps_limit_left%/%pcps_target_name%/%pcps_top_total_1_name%"
                        + "/%pcps_top_left_1_cps%/%pcps_top_right_5_name%/%pcps_bonus_active_count%/%pcps_nope%",
                "papi Bob %pcps_target_name% %pcps_target_cps_left%", "pcps placeholder Steve", "as Bob pcps placeholder");
        has(out, "[papi Steve] 3/2/5/15/Bob/Steve/3/---/0/%pcps_nope%", "[papi Bob] Steve 3",
                "[Console] -------- Placeholders (Steve) --------", "[Console] [pCPS] %pcps_cps_left% = 3",
                "[Console] [pCPS] %pcps_limit_right% = 20", "[Bob] -------- Placeholders (Bob) --------", "[Bob] [pCPS] %pcps_max_cps_left% = 0");
    }

    @Test
    void tabCompletesPcpsAndNothingForCps() throws Exception {
        // A trailing space or partial word asks for the next argument; a player completing "cps "
        // gets an empty list.
        String out = new TestServer().run("join Steve", "join Bob", "tab console pcps ", "tab console pcps re",
                "tab console pcps top ", "tab console pcps player B", "tab console pcps remove-bonus Steve ",
                "tab console pcps add-double-cps Steve 2 ", "tab Steve cps ");
        has(out, "[Console] tab: cps, leaderboard, help, info, player, placeholder, add-double-cps, remove-bonus, reload\n",
                "[Console] tab: remove-bonus, reload\n", "[Console] tab: LEFT, RIGHT, TOTAL, remove\n", "[Console] tab: Bob\n",
                "[Console] tab: DOUBLE_CPS, ALL\n", "[Console] tab: LEFT, RIGHT, BOTH\n", "[Steve] tab: \n");
    }
}
