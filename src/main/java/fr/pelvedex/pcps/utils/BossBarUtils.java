/*
 * Keeps at most one boss bar per player UUID in a static map, creating it on the first show and
 * updating its title, colour, style and progress on later calls. A class-presence check at class
 * load decides whether boss bars are available at all. Without them, show falls back to the action
 * bar and both remove methods do nothing. Bars leave the map only through removeBossBar or
 * removeAll.
 */
package fr.pelvedex.pcps.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BossBarUtils {

    private static boolean bossBarSupported = false;
    private static final Map<UUID, BossBar> playerBars = new HashMap<>();

    static {
        try {
            Class.forName("org.bukkit.boss.BossBar");
            bossBarSupported = true;
        } catch (ClassNotFoundException e) {
            bossBarSupported = false;
        }
    }

    public static boolean isBossBarSupported() {
        return bossBarSupported;
    }

    /**
     * Unknown or null colour and style names fall back to RED and SOLID. Progress is clamped to
     * 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.0. Any other failure is swallowed and nothing is
     * shown.
     */
    public static void showBossBar(Player player, String title, String colorStr, String styleStr, double progress) {
        if (!bossBarSupported) {
            DisplayUtils.sendActionBar(player, title);
            return;
        }

        try {
            BarColor color = BarColor.RED;
            try { if (colorStr != null) color = BarColor.valueOf(colorStr.toUpperCase()); } catch (IllegalArgumentException ignored) {}
            BarStyle style = BarStyle.SOLID;
            try { if (styleStr != null) style = BarStyle.valueOf(styleStr.toUpperCase()); } catch (IllegalArgumentException ignored) {}

            BossBar bossBar = playerBars.get(player.getUniqueId());
            if (bossBar == null) {
                bossBar = Bukkit.createBossBar(ColorUtils.color(title), color, style);
                bossBar.addPlayer(player);
                playerBars.put(player.getUniqueId(), bossBar);
            } else {
                bossBar.setTitle(ColorUtils.color(title));
                bossBar.setColor(color);
                bossBar.setStyle(style);
            }

            double clampedProgress = Math.max(0.0, Math.min(1.0, progress));
            bossBar.setProgress(clampedProgress);
            bossBar.setVisible(true);
        } catch (Exception ignored) {}
    }

    /**
     * Only this player's bar is hidden and dropped; a later show creates a fresh one.
     */
    public static void removeBossBar(Player player) {
        if (!bossBarSupported) return;

        BossBar bossBar = playerBars.remove(player.getUniqueId());
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar.setVisible(false);
        }
    }

    public static void removeAll() {
        if (!bossBarSupported) return;

        for (BossBar bossBar : playerBars.values()) {
            bossBar.removeAll();
            bossBar.setVisible(false);
        }
        playerBars.clear();
    }
}
