// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's own inventory; hands are empty. */
public class PlayerInventory {
    public ItemStack getItemInMainHand() {
        return new ItemStack(Material.AIR, 1);
    }
}
