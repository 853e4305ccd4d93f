/*
 * Stores timed per-player bonuses in bonus.yml and derives a click multiplier from them. Bonuses
 * are held in memory as BonusData, loaded on construction, and the whole section is rewritten
 * after each change. Expired or removed bonuses are marked inactive instead of deleted, so they
 * stay in the file and in getAllBonuses. Expiry is checked lazily: cleanExpired runs before
 * adding, listing and multiplier lookups.
 */
package fr.pelvedex.pcps.managers;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.objects.BonusData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BonusManager {

    private final PCPSPlugin plugin;
    /**
     * A copy-on-write list lets loops run over a snapshot while saves or additions happen.
     */
    private final List<BonusData> bonusList = new CopyOnWriteArrayList<>();
    private File file;
    private FileConfiguration config;
    /**
     * Raised during loading to one past the highest numeric key, including entries that failed to
     * parse after their id was read, so ids are never reused.
     */
    private int nextId = 1;
    /**
     * Entries of bonus.yml that could not be read, by key, written back unchanged on save.
     */
    private final Map<String, Object> unreadEntries = new LinkedHashMap<>();

    public BonusManager(PCPSPlugin plugin) {
        this.plugin = plugin;
        loadBonuses();
    }

    /**
     * An unparseable or empty duration becomes -1, which makes the bonus permanent.
     */
    public BonusData addBonus(UUID playerUUID, String playerName, String bonusType, String side, double value, String durationStr, String reason, String staffName) {
        cleanExpired();
        long durationMs = parseDuration(durationStr);
        long now = System.currentTimeMillis();

        BonusData bonus = new BonusData(nextId++, playerUUID, playerName, bonusType, side, value, now, durationMs, reason, staffName);
        bonusList.add(bonus);
        saveBonuses();
        return bonus;
    }

    /**
     * ALL matches every type; only active bonuses are switched off, the file is saved once, and
     * the result says whether any changed.
     */
    public boolean removePlayerBonusesByType(UUID playerUUID, String bonusType) {
        boolean removed = false;
        for (BonusData b : bonusList) {
            if (b.getPlayerUUID().equals(playerUUID) && b.isActive()) {
                if ("ALL".equalsIgnoreCase(bonusType) || b.getBonusType().equalsIgnoreCase(bonusType)) {
                    b.setActive(false);
                    removed = true;
                }
            }
        }
        if (removed) saveBonuses();
        return removed;
    }

    /**
     * Saves even when no bonus has that id.
     */
    public void expireBonus(int id) {
        for (BonusData b : bonusList) {
            if (b.getId() == id) {
                b.setActive(false);
                break;
            }
        }
        saveBonuses();
    }

    /**
     * Multiplies the values of all active DOUBLE_CPS bonuses on this side or BOTH, each cast to
     * int. For example, bonuses of 2 and 3 give 6; a value of 0.5 truncates to 0, and max then
     * lifts the result to 1, as it does any result below 1.
     */
    public int getCPSMultiplier(UUID playerUUID, boolean isRightClick) {
        cleanExpired();
        int mult = 1;
        String targetSide = isRightClick ? "RIGHT" : "LEFT";

        for (BonusData b : bonusList) {
            if (b.getPlayerUUID().equals(playerUUID) && b.isActive() && "DOUBLE_CPS".equalsIgnoreCase(b.getBonusType())) {
                if ("BOTH".equalsIgnoreCase(b.getSide()) || targetSide.equalsIgnoreCase(b.getSide())) {
                    mult *= (int) b.getValue();
                }
            }
        }
        return Math.max(1, mult);
    }

    public void cleanExpired() {
        boolean changed = false;
        long now = System.currentTimeMillis();
        for (BonusData b : bonusList) {
            // A duration of zero or less (permanent is -1) never expires.
            if (b.isActive() && b.getDurationMs() > 0) {
                // A one-hour bonus started at time t becomes inactive from t + 3600000 onward.
                if (now - b.getStartTime() >= b.getDurationMs()) {
                    b.setActive(false);
                    changed = true;
                }
            }
        }
        if (changed) {
            saveBonuses();
        }
    }

    public List<BonusData> getAllBonuses() {
        cleanExpired();
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(bonusList);
    }

    /**
     * Suffixes are checked as d, h, m, then s after lower-casing and trimming: "2h" gives
     * 2·60·60·1000 = 7200000, and a bare "90" gives 90000 ms. A null or blank value, perm,
     * permanent, or anything unparseable gives -1.
     */
    private long parseDuration(String durationStr) {
        if (durationStr == null || durationStr.trim().isEmpty() || "perm".equalsIgnoreCase(durationStr) || "permanent".equalsIgnoreCase(durationStr)) {
            return -1; // perm
        }
        try {
            String lower = durationStr.toLowerCase().trim();
            if (lower.endsWith("d")) {
                return Long.parseLong(lower.replace("d", "")) * 24 * 60 * 60 * 1000;
            } else if (lower.endsWith("h")) {
                return Long.parseLong(lower.replace("h", "")) * 60 * 60 * 1000;
            } else if (lower.endsWith("m")) {
                return Long.parseLong(lower.replace("m", "")) * 60 * 1000;
            } else if (lower.endsWith("s")) {
                return Long.parseLong(lower.replace("s", "")) * 1000;
            }
            return Long.parseLong(lower) * 1000; // default to seconds
        } catch (Exception e) {
            return -1;
        }
    }

    public void loadBonuses() {
        file = new File(plugin.getDataFolder(), "bonus.yml");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {}
        }
        config = YamlConfiguration.loadConfiguration(file);
        // Both collections are cleared so a reload replaces their contents; nextId is not reset,
        // so it only grows.
        bonusList.clear();
        unreadEntries.clear();

        if (config.contains("bonuses")) {
            // Section keys are the numeric ids; any entry that fails to parse is skipped with a
            // warning and kept for saving, and its id is not reused.
            for (String key : config.getConfigurationSection("bonuses").getKeys(false)) {
                try {
                    int id = Integer.parseInt(key);
                    if (id >= nextId) nextId = id + 1;
                    // UUID.fromString throws on a null or malformed value, which sends the entry
                    // to the catch below.
                    UUID uuid = UUID.fromString(config.getString("bonuses." + key + ".uuid"));
                    String name = config.getString("bonuses." + key + ".name");
                    String type = config.getString("bonuses." + key + ".type");
                    String side = config.getString("bonuses." + key + ".side");
                    // Missing numeric keys read as 0 and a missing active flag as false.
                    double val = config.getDouble("bonuses." + key + ".value");
                    long start = config.getLong("bonuses." + key + ".start");
                    long duration = config.getLong("bonuses." + key + ".duration");
                    String reason = config.getString("bonuses." + key + ".reason");
                    String staff = config.getString("bonuses." + key + ".staff");
                    boolean active = config.getBoolean("bonuses." + key + ".active");

                    BonusData b = new BonusData(id, uuid, name, type, side, val, start, duration, reason, staff);
                    b.setActive(active);
                    bonusList.add(b);
                } catch (Exception e) {
                    plugin.getLogger().warning("Could not read bonus " + key + " in bonus.yml, it is kept as it is: " + e.getMessage());
                    // The raw value under the key is kept so saveBonuses can write it back.
                    unreadEntries.put(key, config.get("bonuses." + key));
                }
            }
        }
    }

    public void saveBonuses() {
        // The section is dropped and rebuilt from memory, with the unread entries put back as they
        // were.
        config.set("bonuses", null);
        unreadEntries.forEach((key, entry) -> config.set("bonuses." + key, entry));
        for (BonusData b : bonusList) {
            String path = "bonuses." + b.getId();
            config.set(path + ".uuid", b.getPlayerUUID().toString());
            config.set(path + ".name", b.getPlayerName());
            config.set(path + ".type", b.getBonusType());
            config.set(path + ".side", b.getSide());
            config.set(path + ".value", b.getValue());
            config.set(path + ".start", b.getStartTime());
            config.set(path + ".duration", b.getDurationMs());
            config.set(path + ".reason", b.getReason());
            config.set(path + ".staff", b.getStaffName());
            config.set(path + ".active", b.isActive());
        }
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save bonus.yml: " + e.getMessage());
        }
    }
}
