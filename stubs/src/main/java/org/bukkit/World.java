// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

import java.util.function.Consumer;

/** The world; there is no terrain. Particles spawned in it are printed as "[world] text". */
public class World {
    private final String name;
    private final Consumer<String> output;

    public World(String name, Consumer<String> output) {
        this.name = name;
        this.output = output;
    }

    public String getName() {
        return name;
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count) {
        output.accept("[" + name + "] particles " + particle + " x" + count);
    }

    /** Effect has no constants here, so nothing can reach this. */
    public void playEffect(Location location, Effect effect, int data) {
    }
}
