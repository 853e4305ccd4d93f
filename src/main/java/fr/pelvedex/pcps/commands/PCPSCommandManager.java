/*
 * Routes the /pcps command, the /cps command and any cps aliases listed in the config to their
 * handlers, and offers tab completions for them. onCommand checks the label first: any cps-style
 * label goes to CPSCommand, or to the leaderboard for "top"/"leaderboard". Every other label is
 * matched on its first argument and handed to one of the private execute/send helpers. Each helper
 * reaches the config, language, bonus, CPS and leaderboard managers through the plugin reference
 * at call time, so it sees whatever was last loaded. The reload subcommand reloads config,
 * language, bonuses and leaderboard in that order.
 */
package fr.pelvedex.pcps.commands;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.gui.AdminGUI;
import fr.pelvedex.pcps.managers.LeaderboardManager;
import fr.pelvedex.pcps.objects.BonusData;
import fr.pelvedex.pcps.objects.CPSData;
import fr.pelvedex.pcps.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Manager and Router for all /pcps subcommands and command aliases.
 */
public class PCPSCommandManager implements CommandExecutor, TabCompleter {

    /**
     * The only state this class holds; managers are always fetched through it on demand rather
     * than cached, so a reload is seen immediately.
     */
    private final PCPSPlugin plugin;

    public PCPSCommandManager(PCPSPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text; every error is
     * reported by message instead. The alias list is read from the config on each call, so aliases
     * changed by a reload apply at once.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if it's being run as /cps or one of the configured cps aliases
        List<String> cpsAliases = plugin.getConfigManager().getConfig().getStringList("cps_command.aliases");
        // A label or command name matching any configured alias, ignoring case, counts as cps. For
        // example, with aliases ["clicks"], "/clicks top" leads to executeLeaderboard with args
        // ["top"].
        boolean isCpsAlias = false;
        for (String alias : cpsAliases) {
            if (alias.equalsIgnoreCase(label) || alias.equalsIgnoreCase(command.getName())) {
                isCpsAlias = true;
                break;
            }
        }

        // This branch runs before the empty-argument check, so a bare /cps goes to CPSCommand
        // rather than the admin GUI. The leaderboard gets the full args with "top" at index 0, the
        // same shape as "/pcps top", so args[1] means the same in both paths.
        if ("cps".equalsIgnoreCase(label) || "cps".equalsIgnoreCase(command.getName()) || isCpsAlias) {
            // If first argument is a leaderboard sub-command, forward to leaderboard
            if (args.length > 0 && ("top".equalsIgnoreCase(args[0]) || "leaderboard".equalsIgnoreCase(args[0]))) {
                executeLeaderboard(sender, args);
                return true;
            }
            // Forward everything else to the CPS executor
            CPSCommand.execute(plugin, sender, args);
            return true;
        }

        // With no subcommand, admins get the main GUI and other players get their own CPS check;
        // the console gets only the player_only message.
        if (args.length == 0) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (player.hasPermission("pcps.admin")) {
                    AdminGUI.openMain(plugin, player);
                } else {
                    // Run cps check for yourself
                    CPSCommand.execute(plugin, sender, args);
                }
            } else {
                sender.sendMessage(plugin.getLanguageManager().getMessage("general.player_only"));
            }
            return true;
        }

        // Lowercased here, but each comparison below also ignores case.
        String sub = args[0].toLowerCase();

        // Help
        if ("help".equalsIgnoreCase(sub)) {
            sendHelp(sender);
            return true;
        }

        // Info / Version
        if ("info".equalsIgnoreCase(sub)) {
            sendInfo(sender);
            return true;
        }

        // Forward 'cps' subcommand explicitly
        if ("cps".equalsIgnoreCase(sub)) {
            // Drops the leading "cps" so CPSCommand sees the same arguments as if /cps had been
            // typed, e.g. "/pcps cps Steve" becomes ["Steve"]. args.length is at least 1 here, so
            // the copy length is never negative.
            String[] subArgs = new String[args.length - 1];
            System.arraycopy(args, 1, subArgs, 0, args.length - 1);
            CPSCommand.execute(plugin, sender, subArgs);
            return true;
        }

        // Leaderboard / Top
        if ("leaderboard".equalsIgnoreCase(sub) || "top".equalsIgnoreCase(sub)) {
            // Viewing needs no permission here; only the remove form inside executeLeaderboard
            // checks pcps.admin.
            executeLeaderboard(sender, args);
            return true;
        }

        // Add double CPS
        if ("add-double-cps".equalsIgnoreCase(sub) || "add-cps".equalsIgnoreCase(sub)) {
            executeAddDoubleCPS(sender, args);
            return true;
        }

        // Remove Bonus
        if ("remove-bonus".equalsIgnoreCase(sub) || "expire-bonus".equalsIgnoreCase(sub)) {
            executeRemoveBonus(sender, args);
            return true;
        }

        // Reload
        if ("reload".equalsIgnoreCase(sub)) {
            // pcps.admin is checked inside each admin branch and helper, not once up front,
            // because help, info, leaderboard and placeholder stay open to everyone.
            if (!sender.hasPermission("pcps.admin")) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("general.no_permission"));
                return true;
            }
            // Measures the wall-clock time of all four reloads, reported in milliseconds through
            // %time%.
            long start = System.currentTimeMillis();
            plugin.getConfigManager().loadConfig();
            plugin.getLanguageManager().loadLanguage();
            plugin.getBonusManager().loadBonuses();
            plugin.getLeaderboardManager().loadLeaderboard();
            long elapsed = System.currentTimeMillis() - start;
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.reload_success")
                    .replace("%time%", String.valueOf(elapsed)));
            return true;
        }

        // Player (Check player stats dump)
        if ("player".equalsIgnoreCase(sub)) {
            if (!sender.hasPermission("pcps.admin")) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("general.no_permission"));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(ColorUtils.color(plugin.getLanguageManager().getMessage("general.prefix") + "&cUsage: /pcps player <player>"));
                return true;
            }
            // Bukkit.getPlayer resolves only online players, so offline names end in
            // player_not_found.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("general.player_not_found").replace("%player%", args[1]));
                return true;
            }
            sendPlayerInfo(sender, target);
            return true;
        }

        // Placeholder (Print all placeholders)
        if ("placeholder".equalsIgnoreCase(sub) || "placeholders".equalsIgnoreCase(sub)) {
            // There is no permission check; the target defaults to the sender, and the console
            // must name a player or it is told "Console" was not found.
            Player target = (sender instanceof Player) ? (Player) sender : null;
            if (args.length > 1) {
                target = Bukkit.getPlayer(args[1]);
            }
            if (target == null) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("general.player_not_found").replace("%player%", args.length > 1 ? args[1] : "Console"));
                return true;
            }
            sendPlaceholders(sender, target);
            return true;
        }

        // Reached only when no subcommand above matched.
        sender.sendMessage(plugin.getLanguageManager().getMessage("general.unknown_subcommand"));
        return true;
    }

    /**
     * args[0] is the subcommand word, so args[1] is either a remove/delete keyword or a mode.
     * Players who give no mode get the GUI; anyone else gets a chat list of up to 10 entries.
     */
    private void executeLeaderboard(CommandSender sender, String[] args) {
        // Handle "/pcps leaderboard remove <player>"
        if (args.length > 1 && ("remove".equalsIgnoreCase(args[1]) || "delete".equalsIgnoreCase(args[1]))) {
            if (!sender.hasPermission("pcps.admin")) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("general.no_permission"));
                return;
            }
            if (args.length < 3) {
                sender.sendMessage(ColorUtils.color(plugin.getLanguageManager().getMessage("general.prefix") + "&cUsage: /pcps leaderboard remove <player>"));
                return;
            }
            String targetName = args[2];
            boolean removed = plugin.getLeaderboardManager().removePlayer(targetName);
            if (removed) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("leaderboard.removed").replace("%player%", targetName));
            } else {
                sender.sendMessage(ColorUtils.color(plugin.getLanguageManager().getMessage("general.prefix") + "&cPlayer " + targetName + " not found in leaderboard."));
            }
            return;
        }

        // Defaults used when no mode is given or the mode is not LEFT or RIGHT; an unknown mode
        // such as "foo" still lists the total ranking.
        String mode = "TOTAL";
        String sideStr = "Cumulative Total (Left + Right)";
        List<LeaderboardManager.Entry> top;

        if (args.length > 1) {
            mode = args[1].toUpperCase();
        }

        if ("RIGHT".equals(mode)) {
            sideStr = "Right Click";
            top = plugin.getLeaderboardManager().getTopRight(10);
        } else if ("LEFT".equals(mode)) {
            sideStr = "Left Click";
            top = plugin.getLeaderboardManager().getTopLeft(10);
        } else {
            top = plugin.getLeaderboardManager().getTopTotal(10);
        }

        // The GUI opens only when no mode argument was typed, so the mode passed here is always
        // "TOTAL"; "/pcps top left" from a player prints to chat instead.
        if (sender instanceof Player && args.length <= 1) {
            AdminGUI.openLeaderboard(plugin, (Player) sender, mode);
            return;
        }

        sender.sendMessage(plugin.getLanguageManager().getMessage("leaderboard.header").replace("%type%", sideStr));
        if (top.isEmpty()) {
            sender.sendMessage(ColorUtils.color(plugin.getLanguageManager().getMessage("general.prefix") + "&7No leaderboard records yet."));
        } else {
            // Ranks follow the order of the list returned by the leaderboard manager, from 1.
            int rank = 1;
            for (LeaderboardManager.Entry entry : top) {
                sender.sendMessage(plugin.getLanguageManager().getMessage("leaderboard.entry")
                        .replace("%rank%", String.valueOf(rank))
                        .replace("%player%", entry.name)
                        .replace("%cps%", String.valueOf(entry.cps)));
                rank++;
            }
        }
        sender.sendMessage(plugin.getLanguageManager().getMessage("leaderboard.footer"));
    }

    /**
     * Expects args [sub, player, multiplier, side, duration?, reason...]. The side is uppercased
     * and passed on as typed, the duration defaults to "perm", and the reason is joined from index
     * 5 onwards.
     */
    private void executeAddDoubleCPS(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pcps.admin")) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.no_permission"));
            return;
        }
        // Format: /pcps add-double-cps <player> <multiplier> <side> [duration] [reason]
        if (args.length < 4) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("bonus.usage_cps"));
            return;
        }

        // Only online players can be granted a bonus, because the UUID and name come from the live
        // Player.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.player_not_found").replace("%player%", args[1]));
            return;
        }

        // Any text Double.parseDouble accepts is taken as the multiplier, including fractions such
        // as 1.5.
        double multVal;
        try {
            multVal = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ColorUtils.color(plugin.getLanguageManager().getMessage("general.prefix") + "&cInvalid multiplier value: " + args[2]));
            return;
        }

        // For example, "left" becomes "LEFT"; the tab completer suggests LEFT, RIGHT and BOTH.
        String side = args[3].toUpperCase();
        String durationStr = args.length > 4 ? args[4] : "perm";
        String reason = buildReason(args, 5);
        String staff = sender.getName();

        // The returned BonusData supplies the human-readable duration for both the log line and
        // the chat reply.
        BonusData bonus = plugin.getBonusManager().addBonus(
                target.getUniqueId(), target.getName(),
                "DOUBLE_CPS", side, multVal,
                durationStr, reason, staff
        );

        // The log keeps the raw double, e.g. "x1.5".
        plugin.getLogger().info("[BONUS LOG] " + staff + " granted x" + multVal + " CPS multiplier to " + target.getName() + " (" + side + ") for " + bonus.getFormattedDuration());

        // "%.0f" rounds half up with no decimals, so a multiplier of 1.5 is shown as "2" in chat
        // while the log shows 1.5.
        String msg = plugin.getLanguageManager().getMessage("bonus.cps_added")
                .replace("%mult%", String.format("%.0f", multVal))
                .replace("%type%", side)
                .replace("%player%", target.getName())
                .replace("%duration%", bonus.getFormattedDuration())
                .replace("%reason%", reason);
        sender.sendMessage(msg);
    }

    /**
     * Expects args [sub, player, type?]. The type is uppercased and defaults to "ALL". The log
     * line and removed_type message are sent only when the bonus manager reports that something
     * was removed.
     */
    private void executeRemoveBonus(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pcps.admin")) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.no_permission"));
            return;
        }
        // Format: /pcps remove-bonus <player> [type]
        if (args.length < 2) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("bonus.usage_remove"));
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.player_not_found").replace("%player%", args[1]));
            return;
        }

        String type = args.length > 2 ? args[2].toUpperCase() : "ALL";
        boolean removed = plugin.getBonusManager().removePlayerBonusesByType(target.getUniqueId(), type);
        if (removed) {
            plugin.getLogger().info("[BONUS LOG] " + sender.getName() + " removed bonuses (" + type + ") for " + target.getName());
            sender.sendMessage(plugin.getLanguageManager().getMessage("bonus.removed_type")
                    .replace("%type%", type)
                    .replace("%player%", target.getName()));
        } else {
            sender.sendMessage(plugin.getLanguageManager().getMessage("bonus.not_found").replace("%player%", target.getName()));
        }
    }

    /**
     * Joins args from startIndex onwards with single spaces and trims the trailing one. For
     * example, [add-cps, Steve, 2, LEFT, 1h, too, fast] with startIndex 5 gives "too fast"; if
     * there are no words past startIndex the result is "None".
     */
    private String buildReason(String[] args, int startIndex) {
        if (args.length <= startIndex) return "None";
        StringBuilder sb = new StringBuilder();
        for (int i = startIndex; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Everyone sees the cps, leaderboard, info, header and footer lines; the admin-only lines are
     * sent only to senders holding pcps.admin.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(plugin.getLanguageManager().getMessage("help.header"));
        sender.sendMessage(plugin.getLanguageManager().getMessage("help.cps"));
        sender.sendMessage(plugin.getLanguageManager().getMessage("help.leaderboard"));
        if (sender.hasPermission("pcps.admin")) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.gui"));
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.leaderboard_remove"));
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.add_double_cps"));
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.remove_bonus"));
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.player"));
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.placeholder"));
            sender.sendMessage(plugin.getLanguageManager().getMessage("help.reload"));
        }
        sender.sendMessage(plugin.getLanguageManager().getMessage("help.info"));
        sender.sendMessage(plugin.getLanguageManager().getMessage("help.footer"));
    }

    /**
     * The version comes from the plugin description; the other lines are fixed language entries.
     */
    private void sendInfo(CommandSender sender) {
        sender.sendMessage(plugin.getLanguageManager().getMessage("info.title"));
        sender.sendMessage(plugin.getLanguageManager().getMessage("info.version").replace("%version%", plugin.getDescription().getVersion()));
        sender.sendMessage(plugin.getLanguageManager().getMessage("info.author"));
        sender.sendMessage(plugin.getLanguageManager().getMessage("info.compatibility"));
        sender.sendMessage(plugin.getLanguageManager().getMessage("info.status"));
    }

    /**
     * Builds a stats dump from the player's CPSData and the bonus manager. The left multiplier is
     * queried with false and the right with true, and the bonus count is every entry in
     * getAllBonuses whose UUID matches the target.
     */
    private void sendPlayerInfo(CommandSender sender, Player target) {
        CPSData cps = plugin.getCpsManager().getCPSData(target);
        int cpsMultL = plugin.getBonusManager().getCPSMultiplier(target.getUniqueId(), false);
        int cpsMultR = plugin.getBonusManager().getCPSMultiplier(target.getUniqueId(), true);
        int bonusCount = 0;
        for (BonusData b : plugin.getBonusManager().getAllBonuses()) {
            if (b.getPlayerUUID().equals(target.getUniqueId())) bonusCount++;
        }

        // Session length in whole seconds, clamped to at least 1. For example, 3725 s formats as
        // "1h 2m 5s" (3725/3600=1, 125/60=2, 3725%60=5).
        long onlineSec = Math.max(1, (System.currentTimeMillis() - cps.getSessionStart()) / 1000);
        String onlineTimeStr = String.format("%dh %dm %ds", onlineSec / 3600, (onlineSec % 3600) / 60, onlineSec % 60);

        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.header").replace("%player%", target.getName()));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.version").replace("%client_version%", getClientVersion(target)));
        
        // Bedrock & Floodgate info via reflection, so Floodgate stays an optional dependency
        if (Bukkit.getPluginManager().isPluginEnabled("floodgate")) {
            try {
                Class<?> apiClass = Class.forName("org.geysermc.floodgate.api.FloodgateApi");
                Object api = apiClass.getMethod("getInstance").invoke(null);
                // A UUID that Floodgate does not recognise is reported as Java Edition with "PC"
                // as its OS.
                boolean isBedrock = (boolean) apiClass.getMethod("isFloodgatePlayer", UUID.class).invoke(api, target.getUniqueId());
                if (isBedrock) {
                    Object playerObj = apiClass.getMethod("getPlayer", UUID.class).invoke(api, target.getUniqueId());
                    // getDeviceOs is looked up on the runtime class of the returned player object,
                    // and its toString() is what is shown.
                    Object osObj = playerObj.getClass().getMethod("getDeviceOs").invoke(playerObj);
                    sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.bedrock_info")
                            .replace("%bedrock_type%", "Bedrock Edition")
                            .replace("%bedrock_os%", osObj.toString()));
                } else {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.bedrock_info")
                            .replace("%bedrock_type%", "Java Edition")
                            .replace("%bedrock_os%", "PC"));
                }
            } catch (Throwable ignored) {
            }
        }

        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.online_time").replace("%online_time%", onlineTimeStr));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.total_clicks")
                .replace("%total_left%", String.valueOf(cps.getTotalLeftClicks()))
                .replace("%total_right%", String.valueOf(cps.getTotalRightClicks())));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.cps_current")
                .replace("%cps_left%", String.valueOf(cps.getLeftCPS()))
                .replace("%cps_right%", String.valueOf(cps.getRightCPS()))
                .replace("%cps_total%", String.valueOf(cps.getTotalCPS())));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.cps_max")
                .replace("%max_left%", String.valueOf(cps.getMaxLeftCPS()))
                .replace("%max_right%", String.valueOf(cps.getMaxRightCPS()))
                .replace("%max_total%", String.valueOf(cps.getMaxTotalCPS())));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.cps_avg")
                .replace("%avg_left%", String.format("%.1f", cps.getAverageLeftCPS()))
                .replace("%avg_right%", String.format("%.1f", cps.getAverageRightCPS()))
                .replace("%avg_total%", String.format("%.1f", cps.getAverageTotalCPS())));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.active_bonuses")
                .replace("%bonus_count%", String.valueOf(bonusCount))
                .replace("%mult_left%", String.valueOf(cpsMultL))
                .replace("%mult_right%", String.valueOf(cpsMultR)));
        sender.sendMessage(plugin.getLanguageManager().getMessage("player_info.footer"));
    }

    private void sendPlaceholders(CommandSender sender, Player target) {
        CPSData cps = plugin.getCpsManager().getCPSData(target);
        sender.sendMessage(plugin.getLanguageManager().getMessage("placeholder_cmd.header").replace("%player%", target.getName()));
        sendPH(sender, "%pcps_cps_left%", String.valueOf(cps.getLeftCPS()));
        sendPH(sender, "%pcps_cps_right%", String.valueOf(cps.getRightCPS()));
        sendPH(sender, "%pcps_cps_total%", String.valueOf(cps.getTotalCPS()));
        sendPH(sender, "%pcps_max_cps_left%", String.valueOf(cps.getMaxLeftCPS()));
        sendPH(sender, "%pcps_max_cps_right%", String.valueOf(cps.getMaxRightCPS()));
        sendPH(sender, "%pcps_max_cps_total%", String.valueOf(cps.getMaxTotalCPS()));
        sendPH(sender, "%pcps_avg_cps_left%", String.format("%.1f", cps.getAverageLeftCPS()));
        sendPH(sender, "%pcps_avg_cps_right%", String.format("%.1f", cps.getAverageRightCPS()));
        sendPH(sender, "%pcps_avg_cps_total%", String.format("%.1f", cps.getAverageTotalCPS()));
        sendPH(sender, "%pcps_limit_left%", String.valueOf(plugin.getCpsManager().getPlayerLimit(target, false)));
        sendPH(sender, "%pcps_limit_right%", String.valueOf(plugin.getCpsManager().getPlayerLimit(target, true)));
        sendPH(sender, "%pcps_bonus_multiplier_left%", String.valueOf(plugin.getBonusManager().getCPSMultiplier(target.getUniqueId(), false)));
        sendPH(sender, "%pcps_bonus_multiplier_right%", String.valueOf(plugin.getBonusManager().getCPSMultiplier(target.getUniqueId(), true)));
        sender.sendMessage(plugin.getLanguageManager().getMessage("placeholder_cmd.footer"));
    }

    /**
     * Formats one placeholder/value pair through the placeholder_cmd.entry template. The values
     * are computed here in sendPlaceholders, not through a placeholder expansion.
     */
    private void sendPH(CommandSender sender, String ph, String val) {
        sender.sendMessage(plugin.getLanguageManager().getMessage("placeholder_cmd.entry")
                .replace("%placeholder%", ph)
                .replace("%value%", val));
    }

    /**
     * Asks ViaVersion by reflection for the player's protocol number and labels it through
     * mapProtocolToMCVersion. If ViaVersion is absent or any step throws, it falls back to the
     * server's own Bukkit version string, which describes the server rather than the client.
     */
    private String getClientVersion(Player player) {
        try {
            if (Bukkit.getPluginManager().isPluginEnabled("ViaVersion")) {
                Class<?> viaClass = Class.forName("com.viaversion.viaversion.api.Via");
                Object api = viaClass.getMethod("getAPI").invoke(null);
                // getPlayerVersion is looked up with an Object parameter on the API's runtime
                // class, and the result is unboxed to int.
                Object protocol = api.getClass().getMethod("getPlayerVersion", Object.class).invoke(api, player.getUniqueId());
                int p = (int) protocol;
                return mapProtocolToMCVersion(p) + " (Protocol " + p + ")";
            }
        } catch (Throwable ignored) {
        }
        return "Standard Bukkit/Spigot (" + Bukkit.getBukkitVersion() + ")";
    }

    /**
     * Thresholds are checked from highest to lowest and the first match wins. For example, 766
     * fails 768 and 767, passes 765 and returns "1.20.4"; anything below 47 is returned as
     * "Protocol N".
     */
    private String mapProtocolToMCVersion(int protocol) {
        if (protocol >= 768) return "1.21.1+";
        if (protocol >= 767) return "1.21";
        if (protocol >= 765) return "1.20.4";
        if (protocol >= 764) return "1.20.2";
        if (protocol >= 763) return "1.20.1";
        if (protocol >= 760) return "1.19.4";
        if (protocol >= 754) return "1.16.5";
        if (protocol >= 340) return "1.12.2";
        if (protocol >= 47) return "1.8.8";
        return "Protocol " + protocol;
    }

    /**
     * Returns no suggestions for /cps and its aliases. For /pcps, suggestions depend on the
     * argument position and on the subcommand already typed.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> cpsAliases = plugin.getConfigManager().getConfig().getStringList("cps_command.aliases");
        boolean isCpsAlias = false;
        // The null check on alias guards the comparison loop; the later "cps" test on a null alias
        // simply returns false.
        if (alias != null) {
            for (String a : cpsAliases) {
                if (a.equalsIgnoreCase(alias) || a.equalsIgnoreCase(command.getName())) {
                    isCpsAlias = true;
                    break;
                }
            }
        }

        // Checked before building any list, so cps-style commands always get an empty list and
        // Bukkit falls back to no suggestions.
        if ("cps".equalsIgnoreCase(command.getName()) || "cps".equalsIgnoreCase(alias) || isCpsAlias) {
            return new ArrayList<>();
        }

        List<String> completions = new ArrayList<>();
        // Prefix match on the lowercased input; an empty first argument matches, and so suggests,
        // every subcommand in the list.
        if (args.length == 1) {
            List<String> subs = Arrays.asList("cps", "leaderboard", "help", "info", "player", "placeholder", "add-double-cps", "remove-bonus", "reload");
            for (String s : subs) {
                if (s.startsWith(args[0].toLowerCase())) {
                    completions.add(s);
                }
            }
        } else if (args.length == 2) {
            if ("leaderboard".equalsIgnoreCase(args[0]) || "top".equalsIgnoreCase(args[0])) {
                completions.addAll(Arrays.asList("LEFT", "RIGHT", "TOTAL", "remove"));
            } else if ("player".equalsIgnoreCase(args[0]) || "placeholder".equalsIgnoreCase(args[0])
                    || "add-double-cps".equalsIgnoreCase(args[0]) || "remove-bonus".equalsIgnoreCase(args[0])) {
                // Online player names are matched case-insensitively by prefix on the second
                // argument.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                        completions.add(p.getName());
                    }
                }
            }
        } else if (args.length == 3) {
            if ("leaderboard".equalsIgnoreCase(args[0]) && "remove".equalsIgnoreCase(args[1])) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getName().toLowerCase().startsWith(args[2].toLowerCase())) {
                        completions.add(p.getName());
                    }
                }
            } else if ("remove-bonus".equalsIgnoreCase(args[0])) {
                // These values are passed uppercased to removePlayerBonusesByType by
                // executeRemoveBonus.
                completions.addAll(Arrays.asList("DOUBLE_CPS", "ALL"));
            }
        } else if (args.length == 4 && "add-double-cps".equalsIgnoreCase(args[0])) {
            // Side suggestions for the fourth argument; they are passed on uppercased in
            // executeAddDoubleCPS.
            completions.addAll(Arrays.asList("LEFT", "RIGHT", "BOTH"));
        } else if (args.length == 5 && "add-double-cps".equalsIgnoreCase(args[0])) {
            // Duration strings are handed to the bonus manager unparsed; "perm" is also the
            // default when the argument is left out.
            completions.addAll(Arrays.asList("1d", "12h", "1h", "30m", "10m", "perm"));
        }
        return completions;
    }
}
