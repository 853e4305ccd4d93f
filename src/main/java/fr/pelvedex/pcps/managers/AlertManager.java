/*
 * Runs every reaction to a CPS limit violation in one call. It adds an entry to a bounded
 * in-memory history and plays a configured sound and particles at the violator. It notifies the
 * violator by chat or title, broadcasts to staff under a per-violator cooldown, and posts to a
 * webhook. Each step has its own config switch, read at call time, so changes apply from the next
 * alert. getRecentAlerts exposes the history, newest first.
 */
package fr.pelvedex.pcps.managers;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.objects.AlertLog;
import fr.pelvedex.pcps.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AlertManager {

    private final PCPSPlugin plugin;
    /**
     * Newest first, never more than 100 entries.
     */
    private final List<AlertLog> recentAlerts = new ArrayList<>();
    
    /**
     * Epoch milliseconds of the last staff broadcast for each violator.
     */
    private final Map<UUID, Long> staffAlertCooldowns = new ConcurrentHashMap<>();

    public AlertManager(PCPSPlugin plugin) {
        this.plugin = plugin;
    }

    public void handleCPSAlert(Player violator, int leftCps, int rightCps, int limit, AlertLog.AlertType type) {
        // The same details text goes into the history log and the webhook.
        String details = "Left: " + leftCps + " | Right: " + rightCps + " (Limit: " + limit + ")";
        
        // Add to history memory
        AlertLog log = new AlertLog(violator.getName(), type, details);
        addLog(log);

        // Violator Effects
        if (plugin.getConfigManager().getConfig().getBoolean("effects.on_alert_limit_reached.sound.enabled", true)) {
            String soundName = plugin.getConfigManager().getConfig().getString("effects.on_alert_limit_reached.sound.name", "BLOCK_NOTE_BLOCK_BASS");
            float vol = (float) plugin.getConfigManager().getConfig().getDouble("effects.on_alert_limit_reached.sound.volume", 1.0);
            float pitch = (float) plugin.getConfigManager().getConfig().getDouble("effects.on_alert_limit_reached.sound.pitch", 0.5);
            DisplayUtils.playSound(violator, soundName, vol, pitch);
        }
        if (plugin.getConfigManager().getConfig().getBoolean("effects.on_alert_limit_reached.particles.enabled", true)) {
            String partType = plugin.getConfigManager().getConfig().getString("effects.on_alert_limit_reached.particles.type", "VILLAGER_ANGRY");
            int count = plugin.getConfigManager().getConfig().getInt("effects.on_alert_limit_reached.particles.count", 3);
            DisplayUtils.spawnParticle(violator, partType, count);
        }

        if (plugin.getConfigManager().isPlayerNotifyChat()) {
            // The violator sees the higher of the two rates: left 14 and right 9 show 14.
            violator.sendMessage(plugin.getLanguageManager().getMessage("alerts.player_cps_chat").replace("%cps%", String.valueOf(Math.max(leftCps, rightCps))));
        }

        if (plugin.getConfigManager().isPlayerNotifyTitle()) {
            String cps = String.valueOf(Math.max(leftCps, rightCps));
            DisplayUtils.sendTitle(violator, plugin.getLanguageManager().getMessage("alerts.player_cps_title").replace("%cps%", cps),
                    plugin.getLanguageManager().getMessage("alerts.player_cps_subtitle").replace("%cps%", cps), 5, 40, 10);
        }

        if (plugin.getConfigManager().isStaffAlertsEnabled()) {
            long now = System.currentTimeMillis();
            Long lastAlert = staffAlertCooldowns.get(violator.getUniqueId());
            // The cooldown is configured in seconds: 10 becomes 10000 ms, and 0 lets every alert
            // through.
            long cooldownMs = plugin.getConfigManager().getStaffAlertCooldown() * 1000L;

            // The first alert always passes; the timestamp updates only when a broadcast is sent,
            // so suppressed alerts do not extend the cooldown.
            if (lastAlert == null || (now - lastAlert) >= cooldownMs) {
                staffAlertCooldowns.put(violator.getUniqueId(), now);
                
                String msg = plugin.getLanguageManager().getMessage("alerts.staff_cps")
                        .replace("%player%", violator.getName())
                        .replace("%cps_left%", String.valueOf(leftCps))
                        .replace("%cps_right%", String.valueOf(rightCps))
                        .replace("%limit%", String.valueOf(limit));
                
                for (Player staff : Bukkit.getOnlinePlayers()) {
                    // Either permission is enough to receive the broadcast.
                    if (staff.hasPermission("pcps.alerts") || staff.hasPermission("pcps.admin")) {
                        staff.sendMessage(msg);
                    }
                }
            }
        }

        // The webhook is not subject to the staff cooldown, so every alert is posted.
        if (plugin.getConfigManager().isWebhookEnabled()) {
            plugin.getWebhookManager().sendAlert(
                violator.getName(),
                "CPS Exceeded",
                details,
                plugin.getConfigManager().getWebhookColorCPS()
            );
        }
    }

    private void addLog(AlertLog log) {
        // Inserting at index 0 keeps the oldest entry last, so removing the last index drops the
        // oldest once the size passes 100.
        recentAlerts.add(0, log); // Add newest at the beginning
        if (recentAlerts.size() > 100) { // Keep last 100
            recentAlerts.remove(recentAlerts.size() - 1);
        }
    }

    public List<AlertLog> getRecentAlerts() {
        // Returns the live list rather than a copy.
        return recentAlerts;
    }
}
