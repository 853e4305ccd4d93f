/*
 * Follows the /cps display from the player's side: toggling, changing mode, the boss bar and
 * action bar texts, the mode kept in players.yml across a rejoin, and the display being hidden or
 * switched off when idle.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CpsDisplayIT {

    @Test
    void cpsSwitchesTheDisplayAndItsModeSurvivesRejoin() throws Exception {
        // Auto-enable on join is off, so the first /cps turns the display on rather than off.
        TestServer server = new TestServer().config("cps_command.auto_enable_on_join", false);
        // After quit and rejoin the display comes back in ACTIONBAR mode, now showing Left 0
        // because the earlier hits have aged out.
        String out = server.run("join Steve", "as Steve cps", "hit Steve Zed 4", "wait 0.3", "look Steve",
                "as Steve clicks actionbar", "wait 0.3", "look Steve", "as Steve cps bad", "cps",
                "quit Steve", "join Steve", "wait 0.3", "look Steve", "as Steve pcps cps", "as Steve pcps", "as Steve mycps");
        has(out, "[Steve] [pCPS] CPS display enabled.", "[look Steve] bossbar: pCPS » Left: 4 | Right: 0",
                "[Steve] [pCPS] CPS display enabled in ACTIONBAR mode.", "[look Steve] actionbar: [pCPS] Left CPS: 4 | Right: 0 (Limit: 15/20)",
                "[Steve] [pCPS] Invalid mode. Use BOSSBAR, ACTIONBAR or ALL.", "[Console] [pCPS] Only players can use this command.",
                "[look Steve] actionbar: [pCPS] Left CPS: 0 | Right: 0");
        // Only one boss bar look is expected: the switch to ACTIONBAR takes the bar down, and it
        // is not drawn again, even after the rejoin.
        assertEquals(1, count(out, "[look Steve] bossbar:"));
        assertEquals(2, count(out, "[Steve] [pCPS] CPS display disabled."));
        // Modes are stored per player UUID under displays, and Steve is the only player, so the
        // first key is his.
        YamlConfiguration players = YamlConfiguration.loadConfiguration(server.file("players.yml").toFile());
        String uuid = players.getConfigurationSection("displays").getKeys(false).iterator().next();
        assertEquals("ACTIONBAR", players.getString("displays." + uuid + ".mode"));
    }

    @Test
    void idleDisplayIsHiddenOrSwitchedOff() throws Exception {
        // With a 1 s idle limit, the bar shows at first and is then removed with a notice;
        // auto_idle_mode OFF instead disables the display, announced exactly once.
        String hidden = new TestServer().config("cps.auto_disable_idle_seconds", 1, "cps.notify_inactivity_hidden", true)
                .run("join Steve", "wait 0.5", "look Steve", "wait 1");
        has(hidden, "[look Steve] bossbar:", "[Steve] boss bar removed", "[Steve] [pCPS] CPS display hidden due to inactivity.");
        String off = new TestServer().config("cps.auto_disable_idle_seconds", 1, "cps.auto_idle_mode", "OFF").run("join Steve", "wait 1.5");
        assertEquals(1, count(off, "[Steve] [pCPS] CPS display disabled due to inactivity."));
    }
}
