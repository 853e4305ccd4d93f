/*
 * Tracks one player's clicks, split into left and right, as timestamps in two lists that keep only
 * the last second. The size of each list is the current clicks per second. Each recorded click
 * also bumps lifetime totals and updates the peak left, right and combined rates. Averages divide
 * the totals by whole seconds since the object was created. The remaining fields are state stored
 * for other code: burst and violation start times, boss bar progress and display preferences,
 * where any recorded click clears the hidden flag.
 */
package fr.pelvedex.pcps.objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class CPSData {

    private final UUID playerUUID;
    /**
     * Timestamps are appended in call order, and cleanup drops the ones older than one second.
     */
    private final List<Long> leftClicks = new ArrayList<>();
    private final List<Long> rightClicks = new ArrayList<>();

    // Max stats
    private int maxLeftCPS = 0;
    private int maxRightCPS = 0;
    private int maxTotalCPS = 0;

    // Total clicks stats
    private long totalLeftClicks = 0;
    private long totalRightClicks = 0;

    // Session stats
    private final long sessionStart;
    private long lastClickTime;

    // Other state/display values
    private double currentBossBarProgress = 0.0;
    /**
     * Burst and violation starts default to 0. This class only stores them through its accessors
     * and never reads them itself.
     */
    private long leftBurstStart = 0;
    private long rightBurstStart = 0;
    private long leftHardBurstStart = 0;
    private long rightHardBurstStart = 0;
    private long cpsViolationStart = 0;

    private boolean displayEnabled = false;
    private boolean displayHidden = false;
    /**
     * The mode is not validated here; setDisplayMode stores any string.
     */
    private String displayMode = "BOSSBAR"; // Default

    public CPSData(UUID playerUUID) {
        this.playerUUID = playerUUID;
        this.sessionStart = System.currentTimeMillis();
        this.lastClickTime = System.currentTimeMillis();
    }

    /**
     * A count below 1 is treated as 1, so each call records at least one click. For example, count
     * 3 on the left side appends three equal timestamps and adds 3 to totalLeftClicks.
     */
    public void recordClick(boolean isRightClick, int count) {
        long now = System.currentTimeMillis();
        this.lastClickTime = now;
        this.displayHidden = false; // Reset hidden state on click

        int positiveCount = Math.max(1, count);

        for (int i = 0; i < positiveCount; i++) {
            if (isRightClick) {
                rightClicks.add(now);
                totalRightClicks++;
            } else {
                leftClicks.add(now);
                totalLeftClicks++;
            }
        }

        // Cleanup old clicks
        cleanup(now);

        // Compute current CPS
        int currentLeft = getLeftCPS();
        int currentRight = getRightCPS();
        int currentTotal = currentLeft + currentRight;

        // Record maximums
        if (currentLeft > maxLeftCPS) maxLeftCPS = currentLeft;
        if (currentRight > maxRightCPS) maxRightCPS = currentRight;
        if (currentTotal > maxTotalCPS) maxTotalCPS = currentTotal;
    }

    /**
     * Removes timestamps strictly older than now minus 1000 ms, so a click exactly 1000 ms old
     * still counts. With now at 5000, a click at 4000 stays and one at 3999 is removed.
     */
    public void cleanup(long now) {
        long threshold = now - 1000;
        Iterator<Long> leftIter = leftClicks.iterator();
        while (leftIter.hasNext()) {
            if (leftIter.next() < threshold) {
                leftIter.remove();
            }
        }

        Iterator<Long> rightIter = rightClicks.iterator();
        while (rightIter.hasNext()) {
            if (rightIter.next() < threshold) {
                rightIter.remove();
            }
        }
    }

    /**
     * Prunes against the current clock before counting, so the rate falls toward zero after
     * clicking stops, even when no new click arrives.
     */
    public int getLeftCPS() {
        cleanup(System.currentTimeMillis());
        return leftClicks.size();
    }

    public int getRightCPS() {
        cleanup(System.currentTimeMillis());
        return rightClicks.size();
    }

    /**
     * Each side reads the clock separately, so the two counts may use slightly different cut-offs.
     */
    public int getTotalCPS() {
        return getLeftCPS() + getRightCPS();
    }

    public int getMaxLeftCPS() {
        return maxLeftCPS;
    }

    public int getMaxRightCPS() {
        return maxRightCPS;
    }

    public int getMaxTotalCPS() {
        return maxTotalCPS;
    }

    public long getTotalLeftClicks() {
        return totalLeftClicks;
    }

    public long getTotalRightClicks() {
        return totalRightClicks;
    }

    public double getAverageLeftCPS() {
        // Session length is floored to whole seconds and kept at least 1, so early calls never
        // divide by zero; 7 clicks 2.5 s into the session give 7 / 2 = 3.5.
        long durationSec = Math.max(1, (System.currentTimeMillis() - sessionStart) / 1000);
        return (double) totalLeftClicks / durationSec;
    }

    public double getAverageRightCPS() {
        long durationSec = Math.max(1, (System.currentTimeMillis() - sessionStart) / 1000);
        return (double) totalRightClicks / durationSec;
    }

    public double getAverageTotalCPS() {
        long durationSec = Math.max(1, (System.currentTimeMillis() - sessionStart) / 1000);
        return (double) (totalLeftClicks + totalRightClicks) / durationSec;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public double getCurrentBossBarProgress() {
        return currentBossBarProgress;
    }

    public void setCurrentBossBarProgress(double currentBossBarProgress) {
        this.currentBossBarProgress = currentBossBarProgress;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public long getLeftBurstStart() {
        return leftBurstStart;
    }

    public void setLeftBurstStart(long leftBurstStart) {
        this.leftBurstStart = leftBurstStart;
    }

    public long getRightBurstStart() {
        return rightBurstStart;
    }

    public void setRightBurstStart(long rightBurstStart) {
        this.rightBurstStart = rightBurstStart;
    }

    public long getLeftHardBurstStart() {
        return leftHardBurstStart;
    }

    public void setLeftHardBurstStart(long leftHardBurstStart) {
        this.leftHardBurstStart = leftHardBurstStart;
    }

    public long getRightHardBurstStart() {
        return rightHardBurstStart;
    }

    public void setRightHardBurstStart(long rightHardBurstStart) {
        this.rightHardBurstStart = rightHardBurstStart;
    }

    public long getCpsViolationStart() {
        return cpsViolationStart;
    }

    public void setCpsViolationStart(long cpsViolationStart) {
        this.cpsViolationStart = cpsViolationStart;
    }

    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    public void setDisplayEnabled(boolean displayEnabled) {
        this.displayEnabled = displayEnabled;
    }

    public boolean isDisplayHidden() {
        return displayHidden;
    }

    public void setDisplayHidden(boolean displayHidden) {
        this.displayHidden = displayHidden;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }
}
