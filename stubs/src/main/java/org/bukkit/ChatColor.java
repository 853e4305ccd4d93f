// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

/** Colour codes, handed on to BungeeCord's chat library. */
public final class ChatColor {
    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }

    public static String stripColor(String text) {
        return net.md_5.bungee.api.ChatColor.stripColor(text);
    }
}
