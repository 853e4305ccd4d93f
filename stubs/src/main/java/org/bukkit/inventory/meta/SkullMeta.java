// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

/** A player head's meta; whose head it is changes nothing here. */
public class SkullMeta extends ItemMeta {
    public boolean setOwningPlayer(Player player) {
        return true;
    }

    public boolean setOwner(String name) {
        return true;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }
}
