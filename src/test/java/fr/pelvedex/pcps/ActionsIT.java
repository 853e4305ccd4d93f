/*
 * Checks that configured actions run their commands as the console: a spike action, a continuous
 * action, and two custom actions, of which only the one whose conditions hold fires.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ActionsIT {

    @Test
    void spikeContinuousAndCustomActionsRunAsTheConsole() throws Exception {
        // With burst tolerance off, the spike fires as soon as the limit is passed; sneaky needs
        // sneaking and 3 CPS, and weak needs health below 10, which never holds in this script.
        TestServer server = new TestServer().config("cps.burst.enabled", false,
                "actions.on_cps_spike.enabled", true, "actions.on_cps_spike.commands", List.of("say spike %player% %cps%"),
                "actions.on_cps_continuous.duration_seconds", 1, "actions.on_cps_continuous.commands", List.of("say still %player%"),
                "actions.sneaky.enabled", true, "actions.sneaky.threshold", 3, "actions.sneaky.conditions.is_sneaking", true,
                "actions.sneaky.commands", List.of("say sneaky %player% %cps%"),
                "actions.weak.enabled", true, "actions.weak.conditions.health_below", 10, "actions.weak.commands", List.of("say weak"));
        // Steve sneaks only while landing 3 hits, so sneaky can fire then and only then; the nine
        // batches of 6 hits every 0.25 s then carry him past the left limit of 15 and keep him
        // above it for the 1 s continuous duration.
        String out = server.run(TestServer.concat(new String[] {"join Steve", "sneak Steve", "hit Steve Zed 3", "sneak Steve"},
                TestServer.steadyHits(9)));
        has(out, "[Console] > say sneaky Steve 3", "[Console] > say spike Steve 16", "[Console] > say still Steve", "[Console] Unknown command");
        // Each of these actions fires once over the whole run, and the spike reports 16, the first
        // count past the limit.
        assertEquals(1, count(out, "say sneaky"));
        assertEquals(1, count(out, "say spike"));
        lacks(out, "say weak");
    }
}
