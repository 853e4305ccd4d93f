// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

/** Legacy effects: none exist here, so pCPS's fallback to them never plays. */
public enum Effect {
}
