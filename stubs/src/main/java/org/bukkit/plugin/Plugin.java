// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
