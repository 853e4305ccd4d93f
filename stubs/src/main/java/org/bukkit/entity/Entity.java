// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.entity;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.ChatColor;

/** An entity; what happens to it is printed on the server's output as "[NAME] text". */
public class Entity {
    private final String name;
    private final UUID uuid;
    private final Consumer<String> output;

    public Entity(String name, UUID uuid, Consumer<String> output) {
        this.name = name;
        this.uuid = uuid;
        this.output = output;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /** Prints one line about this entity, colour codes stripped. */
    public void record(String text) {
        output.accept("[" + name + "] " + ChatColor.stripColor(text));
    }
}
