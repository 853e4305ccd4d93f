/*
 * Covers what happens when a player passes the click limit: feedback to the player, staff chat
 * alerts with cooldown and bypass, and the Discord post caught by a local HTTP receiver. It also
 * covers how the effective limit follows permissions, sneaking and water, and how burst tolerance
 * spares short spikes.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.WebhookReceiver;

class AlertsIT {

    @Test
    void passingTheLimitAlertsThePlayerStaffAndTheWebhook() throws Exception {
        List<String> posts = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port; bodies go into a synchronized list because the
        // receiver's handler thread adds to it while the test thread reads it.
        HttpServer receiver = WebhookReceiver.start(0, posts::add);
        try {
            String url = "http://" + receiver.getAddress().getHostString() + ":" + receiver.getAddress().getPort() + "/hook";
            // With burst tolerance off, the 16th hit passes the default left limit of 15 at once;
            // "wait 1" gives the asynchronous webhook task time to post before the server stops.
            String out = new TestServer().config("cps.burst.enabled", false, "discord_webhook.enabled", true, "discord_webhook.url", url)
                    .run("join Steve", "join Mod", "perm Mod pcps.alerts", "hit Steve Zed 16", "wait 1");
            has(out, "[Steve] sound BLOCK_NOTE_BLOCK_BASS volume 1.0 pitch 0.5", "[Steve] particles VILLAGER_ANGRY x3",
                    "[Steve] [pCPS] You are clicking too fast! (16 CPS)", "[Steve] title: Too fast! / You reached 16 CPS",
                    "[Mod] [pCPS] Steve exceeded the limit: L 16 | R 0 (limit 15)");
            // The spike produces exactly one post, and its body must carry the player name, the
            // details, the colour value and a footer.
            assertEquals(1, posts.size(), posts.toString());
            has(posts.get(0), "\"Steve\"", "Left: 16 | Right: 0 (Limit: 15)", "\"color\":15158332", "\"footer\":{\"text\":");
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    void aFailedWebhookPostIsLoggedAsAWarning() throws Exception {
        // The receiver is started and stopped at once, so its address points at a closed port and
        // the connection fails.
        HttpServer closed = WebhookReceiver.start(0, text -> { });
        closed.stop(0);
        String url = "http://" + closed.getAddress().getHostString() + ":" + closed.getAddress().getPort() + "/hook";
        String out = new TestServer().config("cps.burst.enabled", false, "discord_webhook.enabled", true, "discord_webhook.url", url)
                .run("join Steve", "hit Steve Zed 16", "wait 1");
        has(out, "[WARNING] [pCPS] Failed to send the Discord webhook");
    }

    @Test
    void limitFollowsPermissionsSneakingAndWater() throws Exception {
        // Defaults are 15 left and 20 right; of the two left permissions the higher one, 25, wins;
        // sneaking and water each scale the limits to 80% (15 to 12, 20 to 16); and a -1
        // permission overrides the others and means no limit.
        String out = new TestServer().run("join Steve", "papi Steve default %pcps_limit_left% %pcps_limit_right%",
                "perm Steve pcps.limit.left.25", "perm Steve pcps.limit.left.18", "papi Steve perm %pcps_limit_left%",
                "sneak Steve", "papi Steve sneaking %pcps_limit_left% %pcps_limit_right%", "sneak Steve",
                "water Steve", "papi Steve water %pcps_limit_left%", "water Steve",
                "perm Steve pcps.limit.left.-1", "papi Steve unlimited %pcps_limit_left%");
        has(out, "[papi Steve] default 15 20", "[papi Steve] perm 25", "[papi Steve] sneaking 12 16",
                "[papi Steve] water 12", "[papi Steve] unlimited -1");
    }

    @Test
    void burstToleranceSparesShortSpikesUpToTheBurstLimit() throws Exception {
        // "wait 1.1" empties the first window, so the second batch counts from zero; 18 hits and
        // counts up to 22 are spared, and only the 23rd hit passes the burst limit, so a single
        // warning appears.
        String out = new TestServer().run("join Steve", "hit Steve Zed 18", "wait 1.1", "hit Steve Zed 23");
        lacks(out, "(18 CPS)", "(22 CPS)");
        assertEquals(1, count(out, "You are clicking too fast!"));
        has(out, "[Steve] [pCPS] You are clicking too fast! (23 CPS)");
    }

    @Test
    void staffAlertsWaitForTheCooldownAndSkipBypassingPlayers() throws Exception {
        String[] script = {"join Steve", "join Mod", "perm Mod pcps.alerts", "hit Steve Zed 17",
            "join Free", "perm Free pcps.bypass.cps.left", "hit Free Zed 17", "op Boss", "join Boss", "hit Boss Zed 17"};
        String out = new TestServer().config("cps.burst.enabled", false).run(script);
        // Steve's 16th and 17th hits each warn him, but the staff cooldown lets only the first
        // reach Mod; Free, with the left bypass permission, and Boss, an operator, are neither
        // warned nor reported.
        assertEquals(2, count(out, "[Steve] [pCPS] You are clicking too fast!"));
        assertEquals(1, count(out, "[Mod] [pCPS] Steve exceeded"));
        lacks(out, "Free exceeded", "Boss exceeded", "[Free] [pCPS] You are", "[Boss] [pCPS] You are");
        // With a cooldown of 0, Mod receives both of Steve's alerts.
        String noCooldown = new TestServer().config("cps.burst.enabled", false, "alerts.staff.cooldown_seconds", 0).run(script);
        assertEquals(2, count(noCooldown, "[Mod] [pCPS] Steve exceeded"));
    }
}
