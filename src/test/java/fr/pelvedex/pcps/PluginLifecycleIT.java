/*
 * Checks the plugin's start and stop, the files it writes, the help and info output, a reload that
 * picks up a new language and prefix, and the replies to bad commands.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.inOrder;
import static fr.pelvedex.pcps.TestServer.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PluginLifecycleIT {

    @Test
    void enablesWritesItsFilesAndRemovesBossBarsOnStop() throws Exception {
        TestServer server = new TestServer();
        // The script ends after the look, so "boss bar removed" must come after "Disabling pCPS",
        // which shows that onDisable clears the bar.
        String out = server.run("join Steve", "wait 0.4", "look Steve");
        inOrder(out, "[INFO] Enabling pCPS v1.0.0", "[look Steve] bossbar: pCPS » Left: 0 | Right: 0",
                "[INFO] Disabling pCPS", "[Steve] boss bar removed");
        // Both bundled language files are written on the first start, along with the config and
        // the three data files.
        for (String file : new String[] {"config.yml", "languages/en-en.yml", "languages/fr-fr.yml", "bonus.yml", "leaderboard.yml", "players.yml"}) {
            assertTrue(Files.exists(server.file(file)), file);
        }
    }

    @Test
    void helpShowsAdminLinesOnlyToAdminsAndInfoTheVersion() throws Exception {
        // The console sees the admin reload line and Steve, without admin permission, does not, so
        // "/pcps reload" appears only once.
        String out = new TestServer().run("pcps help", "join Steve", "as Steve pcps help", "pcps info");
        has(out, "[Console] [pCPS] /pcps reload - Reload the configuration", "[Steve] [pCPS] /pcps info - Plugin information",
                "[Console] [pCPS] Version: 1.0.0");
        assertEquals(1, count(out, "/pcps reload"));
    }

    @Test
    void reloadShowsItsTimeAndTakesTheNewLanguageAndPrefix() throws Exception {
        TestServer server = new TestServer();
        // start, await and send keep one server running, so the config is changed and reloaded
        // without a restart; the second reload is queued only after the first has printed its
        // time.
        server.start("pcps reload");
        server.await("Reloaded in");
        server.config("language", "fr-fr", "prefix", "&a<Test> ");
        server.send("pcps reload", "pcps bogus");
        String out = server.stop();
        // The time is matched as any number of milliseconds, since it varies from run to run.
        assertTrue(out.matches("(?s).*\\[Console] \\[pCPS] Reloaded in \\d+ ms\\..*"), out);
        // After the second reload, French messages carry the new "<Test> " prefix, even for an
        // unknown subcommand.
        has(out, "[Console] <Test> Rechargé en ", "[Console] <Test> Sous-commande inconnue.");
    }

    @Test
    void errorPathsAnswer() throws Exception {
        // "pcps placeholder" from the console with no name looks up "Console" and fails, and a
        // bare "pcps" from the console is refused as player-only; the two permission denials come
        // from Steve's reload and player commands.
        String out = new TestServer().run("join Steve", "as Steve pcps reload", "as Steve pcps player Steve",
                "pcps player", "pcps player Nobody", "pcps placeholder", "pcps bogus", "as Steve nothing", "pcps");
        has(out, "[Steve] [pCPS] You do not have permission.", "[Console] [pCPS] Usage: /pcps player <player>",
                "[Console] [pCPS] Player Nobody not found.", "[Console] [pCPS] Player Console not found.",
                "[Console] [pCPS] Unknown subcommand.", "[Steve] Unknown command", "[Console] [pCPS] Only players can use this command.");
        assertEquals(2, count(out, "You do not have permission."));
        // No path may print an untranslated colour code or log an error.
        lacks(out, "&c", "[ERROR]");
    }
}
