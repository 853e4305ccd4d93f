/*
 * Builds the chest pages of the admin panel: a main dashboard plus pages for online players,
 * violation logs, CPS limit editing, bonuses and a leaderboard. Each open method creates a fresh
 * inventory and fills every slot with a blank glass pane. It then overwrites chosen slots with
 * items whose names and lore are colour-coded strings, and opens the page for the player. The
 * inventories are created with a null holder, so the title constants are the only marker these
 * methods give each page. Small helpers choose material names that exist on the running server,
 * with older names as fallbacks.
 */
package fr.pelvedex.pcps.gui;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.managers.LeaderboardManager;
import fr.pelvedex.pcps.objects.AlertLog;
import fr.pelvedex.pcps.objects.BonusData;
import fr.pelvedex.pcps.objects.CPSData;
import fr.pelvedex.pcps.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminGUI {

    // GUI Titles
    public static final String MAIN_TITLE = ColorUtils.color("&4&l[pCPS Admin Panel]");
    public static final String PLAYERS_TITLE = ColorUtils.color("&4&l[pCPS Players Inspection]");
    public static final String REPORTS_TITLE = ColorUtils.color("&4&l[pCPS Violation Reports]");
    public static final String CPS_EDITOR_TITLE = ColorUtils.color("&4&l[pCPS CPS Settings]");
    public static final String BONUS_TITLE = ColorUtils.color("&4&l[pCPS Bonus Manager]");
    /**
     * Unlike the other titles this is only a prefix: openLeaderboard appends the mode and a
     * closing bracket, so the full title changes with the filter.
     */
    public static final String LEADERBOARD_TITLE_PREFIX = ColorUtils.color("&4&l[pCPS Leaderboard: ");

    // --- Main Admin Dashboard (3 Rows) ---
    public static void openMain(PCPSPlugin plugin, Player player) {
        // 27 slots make three rows of nine; the dashboard buttons sit in slots 10 to 16 of the
        // middle row.
        Inventory inv = Bukkit.createInventory(null, 27, MAIN_TITLE);

        // The background goes in first so that every later setItem replaces a pane, and any slot
        // left unused still shows glass.
        fillBackground(inv, getGlassMaterial());

        // Slot 10: CPS Settings
        boolean cpsOn = plugin.getConfigManager().isCpsEnabled();
        // The icon reflects the current state: a diamond sword when CPS limiting is on, otherwise
        // a wooden sword or its fallback.
        inv.setItem(10, createItem(cpsOn ? Material.DIAMOND_SWORD : getWoodenSwordMaterial(), "&4&lCPS Limitation Settings",
                buildLore(
                        "&7Status: " + (cpsOn ? "&a&lENABLED" : "&c&lDISABLED"),
                        "&7Left Limit: &4" + plugin.getConfigManager().getDefaultLeftLimit(),
                        "&7Right Limit: &4" + plugin.getConfigManager().getDefaultRightLimit(),
                        "",
                        "&eClick to open CPS Limits Editor"
                )));

        // Slot 11: Player Management
        inv.setItem(11, createItem(getPlayerHeadMaterial(), "&4&lOnline Players Inspection",
                buildLore(
                        "&7Connected Players: &4" + Bukkit.getOnlinePlayers().size(),
                        "",
                        "&eClick to inspect online players & live stats"
                )));

        // Slot 12: Violation Reports & Logs
        inv.setItem(12, createItem(Material.PAPER, "&4&lViolation Reports & Logs",
                buildLore(
                        "&7Total Saved Logs: &4" + plugin.getAlertManager().getRecentAlerts().size(),
                        "",
                        "&eClick to view recent violation alerts"
                )));

        // Slot 13: Bonus & Modifiers Manager
        inv.setItem(13, createItem(Material.GOLDEN_APPLE, "&4&lBonus & Modifiers Manager",
                buildLore(
                        "&7Active Bonuses: &4" + plugin.getBonusManager().getAllBonuses().size(),
                        "",
                        "&eClick to view active and expired bonuses (bonus.yml)"
                )));

        // Slot 14: Leaderboard Browser
        inv.setItem(14, createItem(Material.NETHER_STAR, "&4&lCPS Leaderboard Top 10",
                buildLore(
                        "&7View top 10 CPS click leaders (Left, Right, Cumulative)",
                        "",
                        "&eClick to view CPS Leaderboards"
                )));

        // Slot 15: Alerts Staff Chat Toggle
        boolean staffOn = plugin.getConfigManager().isStaffAlertsEnabled();
        inv.setItem(15, createItem(Material.BELL, "&4&lStaff Alerts: " + (staffOn ? "&a&lENABLED" : "&c&lDISABLED"),
                buildLore(
                        "&7Cooldown: &4" + plugin.getConfigManager().getStaffAlertCooldown() + "s",
                        "",
                        "&eClick to toggle Staff Chat Alerts"
                )));

        // Slot 16: Server Performance / TPS
        inv.setItem(16, createItem(Material.BEACON, "&4&lServer Status & Performance",
                buildLore(
                        "&7Check Interval: &4" + plugin.getConfigManager().getConfig().getInt("performance.check_interval_ticks", 5) + " ticks",
                        "&7TPS Threshold: &4" + plugin.getConfigManager().getConfig().getDouble("performance.tps_threshold", 15.0),
                        "&7Active Language: &c" + plugin.getLanguageManager().getCurrentLang()
                )));

        player.openInventory(inv);
    }

    // --- Online Players Browser (6 Rows) ---
    public static void openPlayers(PCPSPlugin plugin, Player player) {
        // 54 slots make six rows; slots 0 to 44 hold content and 49, the middle of the bottom row,
        // holds the back button.
        Inventory inv = Bukkit.createInventory(null, 54, PLAYERS_TITLE);
        fillBackground(inv, getGlassMaterial());

        int slot = 0;
        for (Player online : Bukkit.getOnlinePlayers()) {
            // There is no paging, so any player beyond the 45th in iteration order is not listed.
            if (slot >= 45) break; // limit to first 45 slots to leave room for controls

            CPSData cps = plugin.getCpsManager().getCPSData(online);
            // The boolean picks the side: false gives the multiplier shown next to G and true the
            // one next to D, matching the left and right CPS getters used in the lore.
            int cpsMultL = plugin.getBonusManager().getCPSMultiplier(online.getUniqueId(), false);
            int cpsMultR = plugin.getBonusManager().getCPSMultiplier(online.getUniqueId(), true);

            ItemStack skull = createPlayerHead(
                    online,
                    "&4&l" + online.getName(),
                    buildLore(
                            "&7CPS Actuels: &4G: " + cps.getLeftCPS() + " &7| &4D: " + cps.getRightCPS() + " &7| &4Total: " + cps.getTotalCPS(),
                            "&7Max CPS: &4G: " + cps.getMaxLeftCPS() + " &7| &4D: " + cps.getMaxRightCPS() + " &7| &4Total: " + cps.getMaxTotalCPS(),
                            "&7Moyenne CPS: &4G: " + String.format("%.1f", cps.getAverageLeftCPS()) + " &7| &4D: " + String.format("%.1f", cps.getAverageRightCPS()),
                            "&7Clics Totaux Session: &7G: &4" + cps.getTotalLeftClicks() + " &7| D: &4" + cps.getTotalRightClicks(),
                            "&7Multiplicateur Clics: &aG: x" + cpsMultL + " &7| &aD: x" + cpsMultR,
                            "",
                            "&eClick to inspect player details"
                    )
            );
            // The post-increment places the head first and then advances, so players fill slots 0,
            // 1, 2 and so on in order.
            inv.setItem(slot++, skull);
        }

        inv.setItem(49, createItem(Material.BARRIER, "&cBack to Main Menu", null));
        player.openInventory(inv);
    }

    // --- Violation Logs Browser (6 Rows) ---
    public static void openReports(PCPSPlugin plugin, Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, REPORTS_TITLE);
        fillBackground(inv, getGlassMaterial());

        List<AlertLog> logs = plugin.getAlertManager().getRecentAlerts();
        int slot = 0;

        // With no logs a single barrier goes in slot 22, the centre of the 45-slot content area.
        if (!logs.isEmpty()) {
            for (AlertLog log : logs) {
                if (slot >= 45) break;
                // Logs appear in the order getRecentAlerts returns them, up to 45.
                inv.setItem(slot, createItem(Material.REDSTONE, "&4&l[" + log.getFormattedTime() + "] &c" + log.getPlayerName(),
                        buildLore(
                                "&7Type: &4" + log.getType().name(),
                                "&7Details: &7" + log.getDetails()
                        )));
                slot++;
            }
        } else {
            inv.setItem(22, createItem(Material.BARRIER, "&cNo recent violation alerts", buildLore("&7Clean server session!")));
        }

        inv.setItem(49, createItem(Material.BARRIER, "&cBack to Main Menu", null));
        player.openInventory(inv);
    }

    // --- Interactive CPS Settings Editor (3 Rows) ---
    public static void openCPSEditor(PCPSPlugin plugin, Player player) {
        // This page has only three rows, so its back button is at slot 22 rather than 49.
        Inventory inv = Bukkit.createInventory(null, 27, CPS_EDITOR_TITLE);
        fillBackground(inv, getGlassMaterial());

        int leftLimit = plugin.getConfigManager().getDefaultLeftLimit();
        int rightLimit = plugin.getConfigManager().getDefaultRightLimit();

        // Left Limits control at slot 10 and 11
        inv.setItem(10, createItem(Material.REDSTONE_BLOCK, "&c-1 Left CPS Limit", buildLore("&7Current Left Limit: &4" + leftLimit)));
        inv.setItem(11, createItem(Material.EMERALD_BLOCK, "&a+1 Left CPS Limit", buildLore("&7Current Left Limit: &4" + leftLimit)));

        // Status Display at slot 13
        inv.setItem(13, createItem(Material.DIAMOND_SWORD, "&4&lCPS Limitation Status: " + (plugin.getConfigManager().isCpsEnabled() ? "&aENABLED" : "&cDISABLED"),
                buildLore(
                        "&7Left Limit: &4" + leftLimit,
                        "&7Right Limit: &4" + rightLimit,
                        "",
                        "&eClick to toggle CPS state"
                )));

        // Right Limits controls at slot 15 and 16
        inv.setItem(15, createItem(Material.REDSTONE_BLOCK, "&c-1 Right CPS Limit", buildLore("&7Current Right Limit: &4" + rightLimit)));
        inv.setItem(16, createItem(Material.EMERALD_BLOCK, "&a+1 Right CPS Limit", buildLore("&7Current Right Limit: &4" + rightLimit)));

        inv.setItem(22, createItem(Material.BARRIER, "&cBack to Main Menu", null));

        player.openInventory(inv);
    }

    // --- Bonus & Modifiers Overview (6 Rows) ---
    public static void openBonusMenu(PCPSPlugin plugin, Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, BONUS_TITLE);
        fillBackground(inv, getGlassMaterial());

        List<BonusData> list = plugin.getBonusManager().getAllBonuses();
        int slot = 0;

        if (!list.isEmpty()) {
            for (BonusData bonus : list) {
                if (slot >= 45) break;
                // A bonus that is not active is labelled EXPIRED; the same check picks the last
                // lore line below.
                String status = bonus.isActive() ? "&a&lACTIVE" : "&c&lEXPIRED";
                inv.setItem(slot, createItem(Material.GOLDEN_APPLE, "&4&lBonus #" + bonus.getId() + " &7- &c" + bonus.getPlayerName(),
                        buildLore(
                                "&7Type: &4" + bonus.getBonusType() + " &7(" + bonus.getSide() + ")",
                                "&7Value: &a" + bonus.getValue(),
                                "&7Status: " + status,
                                "&7Duration: &4" + bonus.getFormattedDuration(),
                                "&7Date: &7" + bonus.getFormattedDate(),
                                "&7Staff: &7" + bonus.getStaffName(),
                                "&7Reason: &7" + bonus.getReason(),
                                "",
                                bonus.isActive() ? "&eClick to expire/remove this bonus" : "&cExpired bonus (kept in bonus.yml history)"
                        )));
                slot++;
            }
        } else {
            // The empty case mirrors the reports page: one barrier in the centre slot with a hint
            // line.
            inv.setItem(22, createItem(Material.BARRIER, "&cNo bonuses or modifiers saved", buildLore("&7Use /pcps add-double-cps")));
        }

        inv.setItem(49, createItem(Material.BARRIER, "&cBack to Main Menu", null));

        player.openInventory(inv);
    }

    // --- Leaderboard Browser (6 Rows) ---
    public static void openLeaderboard(PCPSPlugin plugin, Player player, String mode) {
        // mode: LEFT, RIGHT, TOTAL
        String modeStr = (mode == null || mode.isEmpty()) ? "TOTAL" : mode.toUpperCase();
        String title = LEADERBOARD_TITLE_PREFIX + modeStr + "]";
        Inventory inv = Bukkit.createInventory(null, 54, title);
        fillBackground(inv, getGlassMaterial());

        List<LeaderboardManager.Entry> top;
        String sideName;
        String nextMode;

        // The nextMode values form a cycle, TOTAL to LEFT to RIGHT and back to TOTAL, which the
        // toggle button's lore advertises.
        if ("RIGHT".equalsIgnoreCase(modeStr)) {
            top = plugin.getLeaderboardManager().getTopRight(10);
            sideName = "RIGHT CLICK CPS";
            nextMode = "TOTAL";
        } else if ("LEFT".equalsIgnoreCase(modeStr)) {
            top = plugin.getLeaderboardManager().getTopLeft(10);
            sideName = "LEFT CLICK CPS";
            nextMode = "RIGHT";
        } else {
            top = plugin.getLeaderboardManager().getTopTotal(10);
            sideName = "CUMULATIVE TOTAL (LEFT + RIGHT)";
            nextMode = "LEFT";
        }

        // Toggle mode button at slot 4
        inv.setItem(4, createItem(Material.NETHER_STAR, "&4&lLeaderboard Mode: &c" + sideName,
                buildLore(
                        "&7Current Filter: &4" + sideName,
                        "",
                        "&eClick to switch filter mode (" + nextMode + ")"
                )));

        // List top players at center slots 19, 20, 21, 22, 23, 24, 25, 28, 29, 30
        int[] displaySlots = {19, 20, 21, 22, 23, 24, 25, 28, 29, 30};

        // Both bounds apply, so fewer than ten entries leave the remaining slots as glass and
        // extra entries are never drawn.
        for (int i = 0; i < top.size() && i < displaySlots.length; i++) {
            LeaderboardManager.Entry entry = top.get(i);
            // Rank is index plus one, so the first entry returned is shown as #1.
            inv.setItem(displaySlots[i], createItem(Material.GOLD_INGOT, "&4#" + (i + 1) + " &c" + entry.name,
                    buildLore(
                            "&7Max CPS Reached: &4" + entry.cps + " CPS"
                    )));
        }

        inv.setItem(49, createItem(Material.BARRIER, "&cBack to Main Menu", null));
        player.openInventory(inv);
    }

    // --- UI Item Helpers ---

    private static void fillBackground(Inventory inv, String glassMat) {
        // The name "&7" holds only a colour code, so the pane shows no visible text; the material
        // arrives as a name and is resolved here with Material.valueOf.
        ItemStack glass = createItem(Material.valueOf(glassMat), "&7", null);
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, glass);
        }
    }

    private static ItemStack createPlayerHead(Player player, String name, List<String> lore) {
        ItemStack item = new ItemStack(getPlayerHeadMaterial(), 1);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtils.color(name));
            if (lore != null) meta.setLore(ColorUtils.color(lore));
            
            // Fall back to the name-based owner where setOwningPlayer is unavailable
            try {
                meta.setOwningPlayer(player);
            } catch (Throwable t) {
                try {
                    meta.setOwner(player.getName());
                } catch (Throwable ignored) {}
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    private static ItemStack createItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat, 1);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtils.color(name));
            // A null lore leaves the item without lore; otherwise the list overload of
            // ColorUtils.color translates each line.
            if (lore != null) meta.setLore(ColorUtils.color(lore));
            item.setItemMeta(meta);
        }
        return item;
    }

    private static List<String> buildLore(String... lines) {
        // Copies the varargs into a new ArrayList, one entry per argument, with empty strings kept
        // as blank lore lines.
        List<String> list = new ArrayList<>();
        for (String line : lines) {
            list.add(line);
        }
        return list;
    }

    // Helper methods for Material names that differ between server versions
    private static Material getPlayerHeadMaterial() {
        try {
            // Material.valueOf throws when the name does not exist on this server, and that throw
            // is what triggers the legacy name.
            return Material.valueOf("PLAYER_HEAD");
        } catch (Throwable t) {
            return Material.valueOf("SKULL_ITEM"); // legacy fallback
        }
    }

    private static Material getWoodenSwordMaterial() {
        try {
            return Material.valueOf("WOODEN_SWORD");
        } catch (Throwable t) {
            try {
                return Material.valueOf("WOOD_SWORD"); // legacy fallback
            } catch (Throwable t2) {
                // IRON_SWORD is used when neither wooden sword name exists.
                return Material.IRON_SWORD;
            }
        }
    }

    private static String getGlassMaterial() {
        try {
            // The lookup runs only to test that the name exists; the method returns the name as a
            // string, and fillBackground resolves it again.
            Material.valueOf("GRAY_STAINED_GLASS_PANE");
            return "GRAY_STAINED_GLASS_PANE";
        } catch (Throwable t) {
            return "STAINED_GLASS_PANE"; // legacy fallback
        }
    }
}
