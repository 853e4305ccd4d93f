/*
 * Wraps the plugin's main configuration file. The constructor writes the bundled default file if
 * none exists, re-reads it from disk and caches the resulting FileConfiguration. Each getter reads
 * one key from that cache and falls back to a hard-coded value when the key is absent. Calling
 * loadConfig again swaps in a fresh object, so later getter calls see edits made to the file. No
 * getter checks ranges, so values such as zero or negative limits pass through as written.
 */
package fr.pelvedex.pcps.config;

import fr.pelvedex.pcps.PCPSPlugin;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final PCPSPlugin plugin;
    /**
     * Holds the object returned by plugin.getConfig() at the last loadConfig call; every getter
     * reads from it, so file edits only show up after loadConfig runs again.
     */
    private FileConfiguration config;

    public ConfigManager(PCPSPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // The order matters: saveDefaultConfig writes the bundled file only when none exists and
        // leaves an edited file alone, and reloadConfig then reads whatever is on disk, so a first
        // start still loads a real file.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    /**
     * Other classes use this raw object for keys that have no dedicated getter, such as
     * "language", "prefix" and the performance settings.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    // --- CPS Limit Getters ---
    public boolean isCpsEnabled() {
        return config.getBoolean("cps.enabled", true);
    }

    public int getDefaultLeftLimit() {
        // When the key is absent the limit is 15; the right-click limit below works the same way
        // with a fallback of 20.
        return config.getInt("cps.limits.default_left", 15);
    }

    public int getDefaultRightLimit() {
        return config.getInt("cps.limits.default_right", 20);
    }

    // --- Burst CPS Getters ---
    public boolean isBurstEnabled() {
        return config.getBoolean("cps.burst.enabled", true);
    }

    public int getBurstSeconds() {
        return config.getInt("cps.burst.duration_seconds", 3);
    }

    public int getBurstLimitLeft() {
        return config.getInt("cps.burst.burst_limit_left", 22);
    }

    public int getBurstLimitRight() {
        return config.getInt("cps.burst.burst_limit_right", 28);
    }

    // --- Alert System Getters ---
    public boolean isStaffAlertsEnabled() {
        return config.getBoolean("alerts.staff.enabled", true);
    }

    public int getStaffAlertCooldown() {
        return config.getInt("alerts.staff.cooldown_seconds", 5);
    }

    public boolean isPlayerNotifyChat() {
        return config.getBoolean("alerts.player_notify.chat", true);
    }

    public boolean isPlayerNotifyTitle() {
        return config.getBoolean("alerts.player_notify.title", true);
    }

    // --- /cps Command Settings Getters ---
    public String getCpsDefaultDisplay() {
        // Returned exactly as written in the file, with no check that it names a valid display
        // mode; the bossbar color and style getters behave the same way.
        return config.getString("cps_command.default_display", "BOSSBAR");
    }

    public String getCpsBossBarColor() {
        return config.getString("cps_command.bossbar.color", "GREEN");
    }

    public String getCpsBossBarStyle() {
        return config.getString("cps_command.bossbar.style", "SOLID");
    }

    // --- Actions Getters ---
    public boolean isSpikeActionEnabled() {
        return config.getBoolean("actions.on_cps_spike.enabled", false);
    }

    public String getSpikeActionCommand() {
        // An empty string is the fallback, so callers get "" rather than null when no command is
        // configured.
        return config.getString("actions.on_cps_spike.command", "");
    }

    public boolean isCpsContinuousEnabled() {
        return config.getBoolean("actions.on_cps_continuous.enabled", true);
    }

    public int getCpsContinuousSeconds() {
        return config.getInt("actions.on_cps_continuous.duration_seconds", 4);
    }

    public String getCpsContinuousCommand() {
        return config.getString("actions.on_cps_continuous.command", "");
    }

    // --- Discord Webhook Getters ---
    public boolean isWebhookEnabled() {
        return config.getBoolean("discord_webhook.enabled", false);
    }

    public String getWebhookUrl() {
        return config.getString("discord_webhook.url", "");
    }

    public String getWebhookUsername() {
        return config.getString("discord_webhook.username", "pCPS AntiCheat");
    }

    public String getWebhookAvatarUrl() {
        return config.getString("discord_webhook.avatar_url", "");
    }

    public int getWebhookColorCPS() {
        // The fallback is a plain integer colour value, and the file must also hold a number here
        // for it to be read.
        return config.getInt("discord_webhook.color_cps", 15158332);
    }

    public String getWebhookFooter() {
        return config.getString("discord_webhook.footer_text", "pCPS AntiCheat \u2022 ExampleAuthor");
    }

    /**
     * Gets the footer text to be displayed on Discord embeds.
     */
    public String getWebhookFooterText() {
        // Both footer getters read the same key, so they always return the same text.
        return getWebhookFooter(); // Alias to standard footer settings
    }
}
