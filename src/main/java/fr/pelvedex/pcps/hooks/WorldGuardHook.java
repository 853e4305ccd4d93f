/*
 * Looks up the WorldGuard plugin once, in init, and serves a cached flag telling whether it is
 * present and enabled; the flag reads false until init runs.
 */
package fr.pelvedex.pcps.hooks;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class WorldGuardHook {
    private static boolean worldGuardLoaded = false;

    public static void init() {
        Plugin wg = Bukkit.getPluginManager().getPlugin("WorldGuard");
        worldGuardLoaded = (wg != null && wg.isEnabled());
    }

    public static boolean isWorldGuardLoaded() {
        return worldGuardLoaded;
    }
}
