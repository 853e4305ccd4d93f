// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

/** The materials pCPS names. */
public enum Material {
    AIR, WATER, BARRIER, BEACON, BELL, DIAMOND_SWORD, EMERALD_BLOCK, GOLD_INGOT, GOLDEN_APPLE,
    GRAY_STAINED_GLASS_PANE, IRON_SWORD, NETHER_STAR, PAPER, PLAYER_HEAD, REDSTONE, REDSTONE_BLOCK, WOODEN_SWORD
}
