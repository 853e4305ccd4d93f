/*
 * Exposes the plugin's click-rate data as PlaceholderAPI placeholders under the identifier "pcps".
 * A request is tried first against target keys about the player the viewer last hit in PvP, then
 * against leaderboard keys parsed from the text, and last against keys about the viewer's own
 * stats. Keys that need a viewer return an empty string when there is none. Unknown keys reach the
 * final null return.
 */
package fr.pelvedex.pcps.hooks;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.listeners.DamageListener;
import fr.pelvedex.pcps.managers.LeaderboardManager;
import fr.pelvedex.pcps.objects.CPSData;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderHook extends PlaceholderExpansion {

    private final PCPSPlugin plugin;

    public PlaceholderHook(PCPSPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canRegister() {
        // Registration never depends on any check.
        return true;
    }

    @Override
    public boolean persist() {
        // Keeping persist true stops PlaceholderAPI from unregistering the expansion when it
        // reloads.
        return true;
    }

    @Override
    public String getIdentifier() {
        return "pcps";
    }

    @Override
    public String getAuthor() {
        return "PluginAuthor";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // Matching below is done on a lowercased copy, so "CPS_Left" and "cps_left" resolve the
        // same way.
        if (identifier == null) return "";
        // Lowercase the identifier for consistent matching
        String id = identifier.toLowerCase();

        // Target-related placeholders
        if (id.startsWith("target_")) {
            // Need a viewer to resolve who they last hit
            if (player == null) return "";
            // The target comes from the PvP tracking in DamageListener. A missing or offline
            // target yields "None" for the name and "0" for numbers. A target_ key not listed here
            // falls through to the later checks and ends as null.
            Player target = DamageListener.getLastPvPTarget(player);
            if ("target_name".equals(id)) return (target != null && target.isOnline()) ? target.getName() : "None";
            if ("target_ping".equals(id)) return (target != null && target.isOnline()) ? String.valueOf(getPlayerPing(target)) : "0";
            if ("target_cps_left".equals(id)) return (target != null && target.isOnline()) ? String.valueOf(plugin.getCpsManager().getCPSData(target).getLeftCPS()) : "0";
            if ("target_cps_right".equals(id)) return (target != null && target.isOnline()) ? String.valueOf(plugin.getCpsManager().getCPSData(target).getRightCPS()) : "0";
            if ("target_cps_total".equals(id)) return (target != null && target.isOnline()) ? String.valueOf(plugin.getCpsManager().getCPSData(target).getTotalCPS()) : "0";
        }

        // Top placeholders: e.g. top_left_1_name, top_right_2_cps, top_total_3_value
        if (id.startsWith("top_left_") || id.startsWith("top_right_") || id.startsWith("top_total_")) {
            // Example: "top_right_2_cps" gives mode RIGHT and rest "2_cps", so parts are ["2",
            // "cps"], rank 2 and type "cps", and the result is the second entry's cps value.
            String mode = id.startsWith("top_left_") ? "LEFT" : id.startsWith("top_right_") ? "RIGHT" : "TOTAL";
            String rest = id.substring(("top_" + mode.toLowerCase() + "_").length());
            String[] parts = rest.split("_");
            if (parts.length >= 2) {
                try {
                    int rank = Integer.parseInt(parts[0]);
                    String type = parts[1];
                    List<LeaderboardManager.Entry> top;
                    // Asks for 10 entries each time, so a rank past the end of the returned list
                    // gets the filler values below instead of an entry.
                    if ("RIGHT".equals(mode)) top = plugin.getLeaderboardManager().getTopRight(10);
                    else if ("TOTAL".equals(mode)) top = plugin.getLeaderboardManager().getTopTotal(10);
                    else top = plugin.getLeaderboardManager().getTopLeft(10);
                    // Ranks are 1-based in the key and converted to the 0-based list index.
                    if (rank >= 1 && rank <= top.size()) {
                        LeaderboardManager.Entry entry = top.get(rank - 1);
                        if ("name".equalsIgnoreCase(type)) return entry.name;
                        if ("value".equalsIgnoreCase(type) || "cps".equalsIgnoreCase(type)) return String.valueOf(entry.cps);
                    } else {
                        if ("name".equalsIgnoreCase(type)) return "---";
                        if ("value".equalsIgnoreCase(type) || "cps".equalsIgnoreCase(type)) return "0";
                    }
                } catch (NumberFormatException ignored) {}
            }
        }

        // Player-specific placeholders below require a player
        if (player == null) return "";
        // Every personal stat below reads from this one data object.
        CPSData cpsData = plugin.getCpsManager().getCPSData(player);

        if ("cps_left".equalsIgnoreCase(id)) {
            return String.valueOf(cpsData.getLeftCPS());
        }

        if ("cps_right".equalsIgnoreCase(id)) {
            return String.valueOf(cpsData.getRightCPS());
        }

        if ("cps_total".equalsIgnoreCase(id)) {
            return String.valueOf(cpsData.getTotalCPS());
        }

        if ("max_cps_left".equalsIgnoreCase(id)) {
            return String.valueOf(cpsData.getMaxLeftCPS());
        }

        if ("max_cps_right".equalsIgnoreCase(id)) {
            return String.valueOf(cpsData.getMaxRightCPS());
        }

        if ("max_cps_total".equalsIgnoreCase(id)) {
            return String.valueOf(cpsData.getMaxTotalCPS());
        }

        if ("avg_cps_left".equalsIgnoreCase(id)) {
            // Averages are formatted to one decimal with the default locale, e.g. 7.25 becomes
            // "7.3".
            return String.format("%.1f", cpsData.getAverageLeftCPS());
        }

        if ("avg_cps_right".equalsIgnoreCase(id)) {
            return String.format("%.1f", cpsData.getAverageRightCPS());
        }

        if ("avg_cps_total".equalsIgnoreCase(id)) {
            return String.format("%.1f", cpsData.getAverageTotalCPS());
        }

        if ("limit_left".equalsIgnoreCase(id)) {
            // The boolean picks the side: false for the left limit, true for the right.
            return String.valueOf(plugin.getCpsManager().getPlayerLimit(player, false));
        }

        if ("limit_right".equalsIgnoreCase(id)) {
            return String.valueOf(plugin.getCpsManager().getPlayerLimit(player, true));
        }

        if ("bonus_multiplier_left".equalsIgnoreCase(id)) {
            return String.valueOf(plugin.getBonusManager().getCPSMultiplier(player.getUniqueId(), false));
        }

        if ("bonus_multiplier_right".equalsIgnoreCase(id)) {
            return String.valueOf(plugin.getBonusManager().getCPSMultiplier(player.getUniqueId(), true));
        }

        if ("bonus_active_count".equalsIgnoreCase(id)) {
            // Reports the size of the full list returned by getAllBonuses.
            return String.valueOf(plugin.getBonusManager().getAllBonuses().size());
        }

        // On a null return PlaceholderAPI leaves the placeholder text as written.
        return null; // returns null if the placeholder is not found
    }

    /**
     * Returns the player's ping from the Player API. If that call throws anything, including a
     * missing-method error, it reads a public "ping" field from the object returned by getHandle.
     * It falls back to 0 if both fail.
     */
    private int getPlayerPing(Player p) {
        if (p == null) return 0;
        try {
            return p.getPing();
        } catch (Throwable t) {
            try {
                Object handle = p.getClass().getMethod("getHandle").invoke(p);
                return (int) handle.getClass().getField("ping").get(handle);
            } catch (Throwable e) {
                return 0;
            }
        }
    }
}
