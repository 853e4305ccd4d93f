// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

/** The sounds pCPS's config names. */
public enum Sound {
    BLOCK_NOTE_BLOCK_BASS, ENTITY_ITEM_BREAK
}
