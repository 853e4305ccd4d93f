// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

/** The one world; there is no terrain. */
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Effect has no constants here, so nothing can reach this. */
    public void playEffect(Location location, Effect effect, int data) {
    }
}
