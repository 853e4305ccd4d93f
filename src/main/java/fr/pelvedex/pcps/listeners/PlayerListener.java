/*
 * Keeps each player's CPS display preference across sessions and feeds right clicks into the CPS
 * manager. On join, the saved enabled flag and mode are applied when save_display_state is on and
 * an entry exists; otherwise auto_enable_on_join may switch on the default display. On quit, the
 * current values are written before the player's CPS data and boss bar are removed. players.yml is
 * loaded once in the constructor and kept in memory, so every save writes the whole file from that
 * copy.
 */
package fr.pelvedex.pcps.listeners;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.objects.CPSData;
import fr.pelvedex.pcps.utils.BossBarUtils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerListener implements Listener {
    private final PCPSPlugin plugin;
    private final File file;
    /**
     * In-memory copy of players.yml: read on join and updated on quit.
     */
    private final FileConfiguration config;

    public PlayerListener(PCPSPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "players.yml");
        // A missing file is created empty; if creation fails, the error is ignored and loading
        // simply yields an empty configuration.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {}
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Handles player joining:
     * - Loads saved display preference (enabled/mode)
     * - Or applies the auto_enable_on_join default
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        CPSData data = plugin.getCpsManager().getCPSData(player);
        
        boolean saveState = plugin.getConfigManager().getConfig().getBoolean("modules.save_display_state", true);
        boolean autoEnableJoin = plugin.getConfigManager().getConfig().getBoolean("cps_command.auto_enable_on_join", true);
        String uuidStr = player.getUniqueId().toString();
        
        // A saved entry takes precedence over auto-enable; with saving off or no entry,
        // auto-enable applies, and with both off the data is left as the CPS manager created it.
        if (saveState && config.contains("displays." + uuidStr)) {
            // Missing keys fall back to disabled and BOSSBAR mode.
            boolean savedDisplay = config.getBoolean("displays." + uuidStr + ".enabled", false);
            String savedMode = config.getString("displays." + uuidStr + ".mode", "BOSSBAR");
            data.setDisplayEnabled(savedDisplay);
            data.setDisplayMode(savedMode);
        } else if (autoEnableJoin) {
            // Apply auto_enable_on_join default
            String defaultMode = plugin.getConfigManager().getCpsDefaultDisplay();
            data.setDisplayEnabled(true);
            data.setDisplayMode(defaultMode);
        }
    }

    /**
     * A right click in the air or on a block is one right click. Only the main-hand event counts,
     * since the server also fires an off-hand copy of the same click.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // The true argument marks a right click; a true result means the hard cap was hit, so
            // the interaction is cancelled.
            if (plugin.getCpsManager().handleClick(event.getPlayer(), true)) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Handles player leaving:
     * - Saves their display preference (enabled/mode) for next session
     * - Clean up player data
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        CPSData data = plugin.getCpsManager().getCPSData(player);
        boolean saveState = plugin.getConfigManager().getConfig().getBoolean("modules.save_display_state", true);
        
        // With saving off or no CPS data, nothing is written, but cleanup below still runs.
        if (saveState && data != null) {
            String uuidStr = player.getUniqueId().toString();
            config.set("displays." + uuidStr + ".enabled", data.isDisplayEnabled());
            config.set("displays." + uuidStr + ".mode", data.getDisplayMode());
            try {
                config.save(file);
            } catch (IOException e) {
                plugin.getLogger().warning("Failed to save players.yml: " + e.getMessage());
            }
        }
        // Removal comes after the save because the save reads this data.
        plugin.getCpsManager().removePlayer(player);
        BossBarUtils.removeBossBar(player);
    }
}
