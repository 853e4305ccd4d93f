/*
 * Routes clicks in the plugin's admin menus, recognised by their inventory titles. It cancels each
 * such click, then acts only for players holding pcps.admin, and picks an action from the raw slot
 * number or from the clicked item's name. Buttons that change a setting write the value into the
 * plugin config, save it, and reopen the same menu so it is redrawn. The leaderboard keeps its
 * current mode in its own title, so each click reads the mode back from that title.
 */
package fr.pelvedex.pcps.gui;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.objects.BonusData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIManager implements Listener {

    private final PCPSPlugin plugin;

    public GUIManager(PCPSPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // A click with no view or no title cannot be matched to a menu, so it is ignored.
        if (event.getView() == null || event.getView().getTitle() == null) return;
        String title = event.getView().getTitle();
        // Leaderboard titles carry the mode after a fixed prefix, so they are matched by prefix
        // rather than by equality like the other menus.
        boolean isLeaderboard = title.startsWith(AdminGUI.LEADERBOARD_TITLE_PREFIX);

        // Check if it's one of our admin menus
        if (!title.equals(AdminGUI.MAIN_TITLE) && !title.equals(AdminGUI.PLAYERS_TITLE) &&
            !title.equals(AdminGUI.REPORTS_TITLE) && !title.equals(AdminGUI.CPS_EDITOR_TITLE) &&
            !title.equals(AdminGUI.BONUS_TITLE) && !isLeaderboard) {
            return;
        }

        // The click is cancelled before the player and permission checks, so even a viewer without
        // permission cannot move items out of these menus.
        event.setCancelled(true); // Prevent taking items from the menu

        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        if (!player.hasPermission("pcps.admin")) return;

        // Raw slots number the menu's own slots from 0 before the viewer's inventory, so values
        // such as 10 or 49 always mean a position in the menu.
        int slot = event.getRawSlot();
        ItemStack clicked = event.getCurrentItem();

        // Main Menu Events
        if (title.equals(AdminGUI.MAIN_TITLE)) {
            if (slot == 10) {
                AdminGUI.openCPSEditor(plugin, player);
            } else if (slot == 11) {
                AdminGUI.openPlayers(plugin, player);
            } else if (slot == 12) {
                AdminGUI.openReports(plugin, player);
            } else if (slot == 13) {
                AdminGUI.openBonusMenu(plugin, player);
            } else if (slot == 14) {
                AdminGUI.openLeaderboard(plugin, player, "TOTAL");
            } else if (slot == 15) {
                // Toggle Alerts
                boolean current = plugin.getConfigManager().isStaffAlertsEnabled();
                // Writes the opposite of the current staff-alert flag and saves it; reopening the
                // main menu redraws the toggle.
                plugin.getConfigManager().getConfig().set("alerts.staff.enabled", !current);
                plugin.saveConfig();
                AdminGUI.openMain(plugin, player); // Refresh UI
            }
        }
        // CPS Editor Events
        else if (title.equals(AdminGUI.CPS_EDITOR_TITLE)) {
            int currentLeft = plugin.getConfigManager().getDefaultLeftLimit();
            int currentRight = plugin.getConfigManager().getDefaultRightLimit();
            
            // The lower buttons only act above 1, so a limit of 1 stays at 1; the raise buttons on
            // slots 11 and 16 have no upper bound.
            if (slot == 10 && currentLeft > 1) {
                plugin.getConfigManager().getConfig().set("cps.limits.default_left", currentLeft - 1);
                plugin.saveConfig();
                AdminGUI.openCPSEditor(plugin, player);
            } else if (slot == 11) {
                plugin.getConfigManager().getConfig().set("cps.limits.default_left", currentLeft + 1);
                plugin.saveConfig();
                AdminGUI.openCPSEditor(plugin, player);
            } else if (slot == 13) {
                boolean current = plugin.getConfigManager().isCpsEnabled();
                plugin.getConfigManager().getConfig().set("cps.enabled", !current);
                plugin.saveConfig();
                AdminGUI.openCPSEditor(plugin, player);
            } else if (slot == 15 && currentRight > 1) {
                plugin.getConfigManager().getConfig().set("cps.limits.default_right", currentRight - 1);
                plugin.saveConfig();
                AdminGUI.openCPSEditor(plugin, player);
            } else if (slot == 16) {
                plugin.getConfigManager().getConfig().set("cps.limits.default_right", currentRight + 1);
                plugin.saveConfig();
                AdminGUI.openCPSEditor(plugin, player);
            } else if (slot == 22) {
                AdminGUI.openMain(plugin, player);
            }
        }
        // Bonus Menu Events
        else if (title.equals(AdminGUI.BONUS_TITLE)) {
            // The back button on slot 49 is handled before any item name is read.
            if (slot == 49) {
                AdminGUI.openMain(plugin, player);
                return;
            }
            
            if (clicked != null && clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName()) {
                String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
                // Names look like "Bonus #7 ..." once colours are stripped: splitting on "#" gives
                // "7 ...", then splitting on a space gives "7". A name that does not parse throws,
                // and the catch below turns that click into a no-op.
                if (name.startsWith("Bonus #")) {
                    try {
                        int id = Integer.parseInt(name.split("#")[1].split(" ")[0]);

                        BonusData toRemove = null;
                        // Linear search by id; the first bonus with a matching id is taken.
                        for (BonusData b : plugin.getBonusManager().getAllBonuses()) {
                            if (b.getId() == id) {
                                toRemove = b;
                                break;
                            }
                        }

                        // Only an active bonus is expired; clicking an inactive or unknown one
                        // changes nothing and sends no message.
                        if (toRemove != null && toRemove.isActive()) {
                            plugin.getBonusManager().expireBonus(id);
                            player.sendMessage(plugin.getLanguageManager().getMessage("bonus.removed").replace("%id%", String.valueOf(id)).replace("%player%", toRemove.getPlayerName()));
                            AdminGUI.openBonusMenu(plugin, player); // Refresh
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Leaderboard Events
        else if (isLeaderboard) {
            // Takes whatever follows the prefix, minus any "]" and surrounding spaces, as the
            // current mode.
            String currentMode = title.replace(AdminGUI.LEADERBOARD_TITLE_PREFIX, "").replace("]", "").trim();
            if (slot == 4) {
                String nextMode;
                // Cycles TOTAL to LEFT to RIGHT and back to TOTAL; any unrecognised mode restarts
                // at TOTAL.
                if ("TOTAL".equalsIgnoreCase(currentMode)) nextMode = "LEFT";
                else if ("LEFT".equalsIgnoreCase(currentMode)) nextMode = "RIGHT";
                else nextMode = "TOTAL";

                AdminGUI.openLeaderboard(plugin, player, nextMode);
            } else if (slot == 49) {
                AdminGUI.openMain(plugin, player);
            }
        }
        // Other menus: back button
        else if (slot == 49 || (slot < 45 && title.equals(AdminGUI.PLAYERS_TITLE))) {
            if (slot == 49) {
                AdminGUI.openMain(plugin, player);
            } else if (clicked != null && clicked.getItemMeta() instanceof SkullMeta) {
                // Shows the same lines as /pcps player <name> for the head's player.
                Bukkit.dispatchCommand(player, "pcps player " + ChatColor.stripColor(clicked.getItemMeta().getDisplayName()));
            }
        }
    }
}
