/*
 * Loads the message file for the language named in the main config and serves colour-translated
 * messages from it. loadLanguage reads the plugin's ConfigManager, so that manager must exist
 * before this class is built. getMessage puts the configured prefix in place of %prefix% and
 * colours the result. A missing key gives back a visible error text instead of null.
 */
package fr.pelvedex.pcps.config;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.utils.ColorUtils;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    private final PCPSPlugin plugin;
    private FileConfiguration langConfig;
    private String currentLang;

    public LanguageManager(PCPSPlugin plugin) {
        this.plugin = plugin;
        loadLanguage();
    }

    public void loadLanguage() {
        currentLang = plugin.getConfigManager().getConfig().getString("language", "en-en");

        // Extract the bundled language files if the selected one is missing
        File langFile = new File(plugin.getDataFolder(), "languages/" + currentLang + ".yml");
        // Both bundled files are extracted only when the selected one is missing, and
        // replace=false keeps any copies already edited on disk.
        if (!langFile.exists()) {
            plugin.saveResource("languages/en-en.yml", false);
            plugin.saveResource("languages/fr-fr.yml", false);
        }

        // Re-calculate target file after potential saves
        langFile = new File(plugin.getDataFolder(), "languages/" + currentLang + ".yml");
        // A language with no matching file even after extraction, such as "de-de", falls back to
        // en-en.
        if (!langFile.exists()) {
            langFile = new File(plugin.getDataFolder(), "languages/en-en.yml");
        }

        this.langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    public String getMessage(String path) {
        if (langConfig == null || !langConfig.contains(path)) {
            return ColorUtils.color("&c[pCPS Error] Missing message key: " + path);
        }

        // The prefix is read again on every call from the cached main config, so a new prefix
        // applies after a ConfigManager reload without reloading the language file.
        String rawPrefix = plugin.getConfigManager().getConfig().getString("prefix", "&4&l[pCPS] &r");
        String message = langConfig.getString(path, "");
        // The substitution happens before colouring, so colour codes inside the prefix are
        // translated together with the message.
        message = message.replace("%prefix%", rawPrefix);

        return ColorUtils.color(message);
    }

    public String getCurrentLang() {
        return currentLang;
    }
}
