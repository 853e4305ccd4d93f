/*
 * Entry point the server calls: onEnable builds the seven managers, registers three event
 * listeners, binds both /pcps and /cps to one command manager, then hooks WorldGuard and, when it
 * is enabled, PlaceholderAPI. Every other part reaches shared state through the getters here, so
 * the fields are filled only once onEnable has run, and a getter called before that returns null.
 * onDisable only clears the boss bars that BossBarUtils holds.
 */
package fr.pelvedex.pcps;

import fr.pelvedex.pcps.commands.PCPSCommandManager;
import fr.pelvedex.pcps.config.ConfigManager;
import fr.pelvedex.pcps.config.LanguageManager;
import fr.pelvedex.pcps.gui.GUIManager;
import fr.pelvedex.pcps.hooks.PlaceholderHook;
import fr.pelvedex.pcps.hooks.WorldGuardHook;
import fr.pelvedex.pcps.listeners.DamageListener;
import fr.pelvedex.pcps.listeners.PlayerListener;
import fr.pelvedex.pcps.managers.AlertManager;
import fr.pelvedex.pcps.managers.BonusManager;
import fr.pelvedex.pcps.managers.CPSManager;
import fr.pelvedex.pcps.managers.LeaderboardManager;
import fr.pelvedex.pcps.managers.WebhookManager;
import fr.pelvedex.pcps.utils.BossBarUtils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class the server starts. Managers are built in the order their constructors need: the
 * language reads the config, and CPSManager starts its display timer last.
 */
public class PCPSPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private LanguageManager languageManager;
    private BonusManager bonusManager;
    private LeaderboardManager leaderboardManager;
    private AlertManager alertManager;
    private WebhookManager webhookManager;
    private CPSManager cpsManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        languageManager = new LanguageManager(this);
        bonusManager = new BonusManager(this);
        leaderboardManager = new LeaderboardManager(this);
        alertManager = new AlertManager(this);
        webhookManager = new WebhookManager(this);
        cpsManager = new CPSManager(this);

        // Listeners are registered only after every manager exists, so any event they handle finds
        // each getter already set.
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new DamageListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GUIManager(this), this);

        PCPSCommandManager commandManager = new PCPSCommandManager(this);
        // Both names share one executor and tab completer, so the manager itself has to tell pcps
        // from cps; getCommand returns null for a name the plugin does not declare, and the call
        // on it would then throw.
        for (String name : new String[] {"pcps", "cps"}) {
            getCommand(name).setExecutor(commandManager);
            getCommand(name).setTabCompleter(commandManager);
        }

        // WorldGuardHook.init runs on every enable, while PlaceholderAPI registration sits behind
        // the enabled check, so the plugin still starts on a server without it.
        WorldGuardHook.init();
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PlaceholderHook(this).register();
        }
    }

    @Override
    public void onDisable() {
        // Clearing bars here keeps them from staying on players' screens after the plugin stops;
        // the lifecycle test expects "boss bar removed" after "Disabling pCPS".
        BossBarUtils.removeAll();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public BonusManager getBonusManager() {
        return bonusManager;
    }

    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }

    public AlertManager getAlertManager() {
        return alertManager;
    }

    public WebhookManager getWebhookManager() {
        return webhookManager;
    }

    public CPSManager getCpsManager() {
        return cpsManager;
    }
}
