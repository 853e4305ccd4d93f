/*
 * Holds one immutable alert record: a player name, one of three alert kinds, a free-text detail,
 * and the creation time captured when the object is built. The time can be read raw in epoch
 * milliseconds or rendered as text.
 */
package fr.pelvedex.pcps.objects;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertLog {

    public enum AlertType {
        CPS_LEFT, CPS_RIGHT, REACH
    }

    private final String playerName;
    private final AlertType type;
    private final String details;
    private final long timestamp;

    public AlertLog(String playerName, AlertType type, String details) {
        this.playerName = playerName;
        this.type = type;
        this.details = details;
        this.timestamp = System.currentTimeMillis();
    }

    public String getPlayerName() {
        return playerName;
    }

    public AlertType getType() {
        return type;
    }

    public String getDetails() {
        return details;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Uses the JVM default time zone and drops the date, so alerts from different days can format
     * alike.
     */
    public String getFormattedTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(this.timestamp));
    }
}
