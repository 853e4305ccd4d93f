/*
 * Keeps each player's best left, right and combined CPS in three maps keyed by name, and stores
 * them in leaderboard.yml in the plugin data folder. The constructor loads the file. recordCPS
 * raises bests and rewrites the whole file on every call. The getters return views sorted from
 * highest to lowest.
 */
package fr.pelvedex.pcps.managers;

import fr.pelvedex.pcps.PCPSPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LeaderboardManager {

    private final PCPSPlugin plugin;

    /**
     * A name and score pair built fresh for each ranking result.
     */
    public static class Entry {
        public String name;
        public int cps;
        public Entry(String name, int cps) {
            this.name = name;
            this.cps = cps;
        }
    }

    /**
     * Keys are player names exactly as passed, so names differing only in case are separate
     * entries.
     */
    private final Map<String, Integer> topLeft = new ConcurrentHashMap<>();
    private final Map<String, Integer> topRight = new ConcurrentHashMap<>();
    private final Map<String, Integer> topTotal = new ConcurrentHashMap<>();

    private File file;
    /**
     * Set by loadLeaderboard, which the constructor calls, so saveLeaderboard can rely on them.
     */
    private FileConfiguration config;

    public LeaderboardManager(PCPSPlugin plugin) {
        this.plugin = plugin;
        loadLeaderboard();
    }

    /**
     * Each map is raised on its own. Total is left plus right from one call, so the best total can
     * differ from best left plus best right: (10,2) then (3,11) gives 10, 11 and 14. The file is
     * saved even when nothing changed.
     */
    public void recordCPS(String playerName, int leftCps, int rightCps) {
        int total = leftCps + rightCps;

        Integer maxL = topLeft.get(playerName);
        if (maxL == null || leftCps > maxL) {
            topLeft.put(playerName, leftCps);
        }

        Integer maxR = topRight.get(playerName);
        if (maxR == null || rightCps > maxR) {
            topRight.put(playerName, rightCps);
        }

        Integer maxT = topTotal.get(playerName);
        if (maxT == null || total > maxT) {
            topTotal.put(playerName, total);
        }

        saveLeaderboard();
    }

    /**
     * Returns true if any map held the name, and saves only in that case.
     */
    public boolean removePlayer(String playerName) {
        boolean removedL = topLeft.remove(playerName) != null;
        boolean removedR = topRight.remove(playerName) != null;
        boolean removedT = topTotal.remove(playerName) != null;
        if (removedL || removedR || removedT) {
            saveLeaderboard();
            return true;
        }
        return false;
    }

    public List<Entry> getTopLeft(int count) {
        return getSortedEntries(topLeft, count);
    }

    public List<Entry> getTopRight(int count) {
        return getSortedEntries(topRight, count);
    }

    public List<Entry> getTopTotal(int count) {
        return getSortedEntries(topTotal, count);
    }

    /**
     * Copies the map, sorts by score from highest to lowest, and keeps at most count entries
     * through subList. Equal scores keep the map's iteration order. A negative count on a
     * non-empty list throws.
     */
    private List<Entry> getSortedEntries(Map<String, Integer> map, int count) {
        List<Entry> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            list.add(new Entry(e.getKey(), e.getValue()));
        }
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                return Integer.compare(o2.cps, o1.cps);
            }
        });

        if (list.size() > count) {
            return list.subList(0, count);
        }
        return list;
    }

    /**
     * Creates an empty file if missing and ignores failure. Loaded entries are added to the
     * current maps without clearing them, so calling this again merges rather than replaces.
     */
    public void loadLeaderboard() {
        file = new File(plugin.getDataFolder(), "leaderboard.yml");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        config = YamlConfiguration.loadConfiguration(file);

        if (config.contains("top_left")) {
            for (String key : config.getConfigurationSection("top_left").getKeys(false)) {
                topLeft.put(key, config.getInt("top_left." + key));
            }
        }
        if (config.contains("top_right")) {
            for (String key : config.getConfigurationSection("top_right").getKeys(false)) {
                topRight.put(key, config.getInt("top_right." + key));
            }
        }
        if (config.contains("top_total")) {
            for (String key : config.getConfigurationSection("top_total").getKeys(false)) {
                topTotal.put(key, config.getInt("top_total." + key));
            }
        }
    }

    /**
     * Each section is cleared before it is rewritten, so removed players disappear from the file.
     * A save error is logged, not thrown.
     */
    public void saveLeaderboard() {
        config.set("top_left", null);
        for (Map.Entry<String, Integer> e : topLeft.entrySet()) {
            config.set("top_left." + e.getKey(), e.getValue());
        }

        config.set("top_right", null);
        for (Map.Entry<String, Integer> e : topRight.entrySet()) {
            config.set("top_right." + e.getKey(), e.getValue());
        }

        config.set("top_total", null);
        for (Map.Entry<String, Integer> e : topTotal.entrySet()) {
            config.set("top_total." + e.getKey(), e.getValue());
        }

        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save leaderboard.yml: " + e.getMessage());
        }
    }
}
