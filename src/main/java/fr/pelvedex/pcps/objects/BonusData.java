/*
 * Describes one bonus granted to a player by a staff member, with a numeric value, a side, a
 * reason and a time window that opens at startTime. Everything except the active flag is fixed at
 * construction. Whether the bonus still applies combines that flag with the elapsed time, and a
 * duration of zero or less means it never expires. Formatters give the remaining time and the
 * start date as text.
 */
package fr.pelvedex.pcps.objects;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class BonusData {

    private final int id;
    private final UUID playerUUID;
    private final String playerName;
    private final String bonusType;
    private final String side;
    private final double value;
    private final long startTime;
    private final long durationMs;
    private final String reason;
    private final String staffName;
    private boolean active;

    /**
     * The shorter constructor creates the bonus with the active flag set to true.
     */
    public BonusData(int id, UUID playerUUID, String playerName, String bonusType, String side,
                     double value, long startTime, long durationMs, String reason, String staffName) {
        this(id, playerUUID, playerName, bonusType, side, value, startTime, durationMs, reason, staffName, true);
    }

    public BonusData(int id, UUID playerUUID, String playerName, String bonusType, String side,
                     double value, long startTime, long durationMs, String reason, String staffName, boolean active) {
        this.id = id;
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.bonusType = bonusType;
        this.side = side;
        this.value = value;
        this.startTime = startTime;
        this.durationMs = durationMs;
        this.reason = reason;
        this.staffName = staffName;
        this.active = active;
    }

    /**
     * Returns false once deactivated, even for a permanent bonus. Otherwise a positive duration
     * lasts from startTime up to but not including startTime + durationMs: start 10 000 with
     * duration 5 000 is active until the clock reaches 15 000.
     */
    public boolean isActive() {
        if (!active) return false;
        if (durationMs <= 0) return true; // Permanent bonus
        return (System.currentTimeMillis() - startTime) < durationMs;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getBonusType() {
        return bonusType;
    }

    public String getSide() {
        return side;
    }

    public double getValue() {
        return value;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getReason() {
        return reason;
    }

    public String getStaffName() {
        return staffName;
    }

    // Returns formatted remaining duration: "2h 15m 30s" or "Permanent"
    public String getFormattedDuration() {
        if (durationMs <= 0) return "Permanent";

        // Remaining time is clamped at zero, so an expired bonus shows "0h 0m 0s". Hours are not
        // reduced modulo 24, so 90 000 000 ms left gives "25h 0m 0s".
        long remainingMs = (startTime + durationMs) - System.currentTimeMillis();
        if (remainingMs < 0) remainingMs = 0;

        long seconds = (remainingMs / 1000) % 60;
        long minutes = (remainingMs / (1000 * 60)) % 60;
        long hours = (remainingMs / (1000 * 60 * 60));

        return String.format("%dh %dm %ds", hours, minutes, seconds);
    }

    public String getFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(startTime));
    }
}
