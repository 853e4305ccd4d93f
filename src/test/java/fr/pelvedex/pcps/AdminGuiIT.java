/*
 * Drives the admin panel by clicking inventory slots as an operator, checks what each sub-menu
 * shows, then reads config.yml to confirm the edits were saved to disk.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.inOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class AdminGuiIT {

    @Test
    void adminPanelEditsLimitsAndShowsPlayersReportsBonusesAndLeaderboard() throws Exception {
        TestServer server = new TestServer().config("cps.burst.enabled", false);
        // From the main panel, slots 10 to 15 open CPS settings, player inspection, reports,
        // bonuses and the leaderboard, and toggle staff alerts; 22 in settings and 49 elsewhere
        // return to it. In settings, 11 raises the left limit and 13 turns limitation off; in the
        // leaderboard, slot 4 cycles TOTAL, LEFT, RIGHT, TOTAL.
        String out = server.run("op Admin", "join Admin", "join Steve", "hit Steve Zed 16", "pcps add-cps Steve 2 LEFT",
                "as Admin pcps", "slot Admin 10", "slot Admin 11", "slot Admin 13", "look Admin", "slot Admin 22",
                "slot Admin 11", "slot Admin 1", "slot Admin 30", "slot Admin 49",
                "slot Admin 12", "look Admin", "slot Admin 49",
                "slot Admin 13", "slot Admin 0", "slot Admin 0", "slot Admin 49",
                "slot Admin 14", "slot Admin 4", "look Admin", "slot Admin 4", "slot Admin 4", "slot Admin 49",
                "slot Admin 15", "look Admin");
        // The report still reads "Limit: 15" because Steve's 16 hits were counted before the limit
        // was raised to 16.
        inOrder(out, "[Admin] opened [pCPS Admin Panel]", "[Admin] opened [pCPS CPS Settings]",
                "[look Admin] slot 11: +1 Left CPS Limit | Current Left Limit: 16", "[look Admin] slot 13: CPS Limitation Status: DISABLED",
                "[Admin] opened [pCPS Players Inspection]", "[Admin] > pcps player Steve", "[Admin] -------- Steve --------",
                "[Admin] [pCPS] Total clicks: L 16 | R 0", "[Admin] opened [pCPS Violation Reports]",
                "Steve | Type: CPS_LEFT | Details: Left: 16 | Right: 0 (Limit: 15)", "[Admin] opened [pCPS Bonus Manager]",
                "[Admin] [pCPS] Bonus #1 of Steve removed.", "[Admin] opened [pCPS Leaderboard: TOTAL]", "[Admin] opened [pCPS Leaderboard: LEFT]",
                "[look Admin] slot 19: #1 Steve | Max CPS Reached: 16 CPS", "[Admin] opened [pCPS Leaderboard: RIGHT]",
                "[Admin] opened [pCPS Leaderboard: TOTAL]", "[look Admin] slot 15: Staff Alerts: DISABLED");
        assertEquals(1, count(out, "> pcps player"));
        // The second slot 0 click in the bonus menu finds no bonus left, so only one removal is
        // printed.
        assertEquals(1, count(out, "Bonus #1 of Steve removed."));
        // The file is read after the server has stopped, which shows the panel's edits were saved,
        // not only applied in memory.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(server.file("config.yml").toFile());
        assertEquals(16, config.getInt("cps.limits.default_left"));
        assertFalse(config.getBoolean("cps.enabled"));
        assertFalse(config.getBoolean("alerts.staff.enabled"));
    }
}
