// Stand-in for PlaceholderAPI: only what pCPS calls, written for this project; not the real plug-in.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/** A set of placeholders %identifier_...% that a plug-in serves. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    public boolean persist() {
        return false;
    }

    /** The value of %identifier_params%, or null when this expansion has none. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        if (!canRegister()) return false;
        PlaceholderAPI.registerExpansion(this);
        return true;
    }
}
