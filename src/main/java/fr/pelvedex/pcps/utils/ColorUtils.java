/*
 * Converts '&' colour codes to the server's codes, for one string or for each line of a list.
 */
package fr.pelvedex.pcps.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Turns '&' colour codes into the server's own.
 */
public class ColorUtils {

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Returns a new list in the same order and leaves the input list unchanged.
     */
    public static List<String> color(List<String> lines) {
        List<String> colored = new ArrayList<>();
        for (String line : lines) {
            colored.add(color(line));
        }
        return colored;
    }
}
