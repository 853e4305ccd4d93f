// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** A point, and the type of the block there. */
public class Location {
    private final double x;
    private final double y;
    private final double z;
    private final Material blockType;

    public Location(double x, double y, double z, Material blockType) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.blockType = blockType;
    }

    public Block getBlock() {
        return new Block(blockType);
    }

    /** Everyone looks along +z. */
    public Vector getDirection() {
        return new Vector(0, 0, 1);
    }

    public Location add(Vector v) {
        return new Location(x + v.getX(), y + v.getY(), z + v.getZ(), Material.AIR);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
