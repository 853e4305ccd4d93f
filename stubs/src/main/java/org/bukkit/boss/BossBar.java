// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** A boss bar: its title, progress and the players who see it; colour and style show nowhere here. */
public class BossBar {
    private String title;
    private double progress = 1.0;
    private boolean visible = true;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
    }

    public void addPlayer(Player player) {
        players.add(player);
        player.getBossBars().add(this);
    }

    /** Each player who loses the bar is told so on the server's output. */
    public void removeAll() {
        for (Player player : players) {
            player.getBossBars().remove(this);
            player.record("boss bar removed");
        }
        players.clear();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(BarColor color) {
    }

    public void setStyle(BarStyle style) {
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
