/*
 * Checks the hard limit that cancels hits outright, both past the peak and past the cap once the
 * burst time has run out.
 */
package fr.pelvedex.pcps;

import static fr.pelvedex.pcps.TestServer.count;
import static fr.pelvedex.pcps.TestServer.has;
import static fr.pelvedex.pcps.TestServer.steadyHits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HardLimitIT {

    @Test
    void hitsPastThePeakAreCancelledWithSoundAndParticles() throws Exception {
        // 20 of the 21 hits land; the 21st passes the hard peak and is cancelled with a sound and
        // smoke particles.
        String out = new TestServer().run("join Steve", "hit Steve Zed 21");
        assertEquals(20, count(out, "[Zed] took 1.0 damage from Steve"));
        has(out, "[Zed] hit from Steve was cancelled", "[Steve] sound ENTITY_ITEM_BREAK volume 1.0 pitch 1.2", "[Steve] particles SMOKE_NORMAL x5");
    }

    @Test
    void hitsPastTheCapAreCancelledOnlyAfterTheBurstTime() throws Exception {
        // -1 turns the peak check off and 0 leaves no burst time, so only the cap acts;
        // steadyHits(9) keeps Steve at about 24 CPS for roughly 2.25 s.
        String out = new TestServer().config("cps.hard_limit.hard_peak_left", -1, "cps.hard_limit.hard_burst_duration_seconds", 0)
                .run(TestServer.concat(new String[] {"join Steve"}, steadyHits(9)));
        int firstCancel = out.indexOf("[Zed] hit from Steve was cancelled");
        assertTrue(firstCancel > 0, out);
        // The cap (15) is passed at the third batch; a second later hits start to be cancelled.
        assertTrue(count(out.substring(0, firstCancel), "took 1.0 damage") >= 24, out);
    }
}
