// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

/** The particles pCPS's config names; pCPS reaches this class by reflection. */
public enum Particle {
    VILLAGER_ANGRY, SMOKE_NORMAL
}
