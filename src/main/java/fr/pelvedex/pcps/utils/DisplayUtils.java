/*
 * Sends short on-screen feedback to a player: action bar text, titles, sounds and particles. Each
 * method tries a newer server API first and falls back to older forms when that call throws. Every
 * method returns quietly on null input, and the string-keyed ones also on empty input. Each
 * swallows failures of its last fallback, so callers get no signal when nothing was shown. The
 * action bar fallback reaches into server internals by reflection, using the last segment of the
 * server implementation's package name.
 */
package fr.pelvedex.pcps.utils;

import java.lang.reflect.Method;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class DisplayUtils {

    public static void sendActionBar(Player player, String message) {
        if (player == null || message == null) return;
        // Templates carry '&' codes, which only the boss bar path translated.
        message = ColorUtils.color(message);

        try {
            // Spigot action bar API
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
        } catch (Throwable t) {
            try {
                // Raw packet fallback by reflection
                String version = getNMSVersion();
                // If the server's classes do not follow the net.minecraft.server.<segment> layout,
                // this lookup throws and the message is silently dropped.
                Class<?> chatSerializerClass = Class.forName("net.minecraft.server." + version + ".IChatBaseComponent$ChatSerializer");
                // Backslashes and double quotes are escaped so the message stays inside one JSON
                // string value.
                Object components = chatSerializerClass.getMethod("a", String.class).invoke(null, "{\"text\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");

                Class<?> packetPlayOutChatClass = Class.forName("net.minecraft.server." + version + ".PacketPlayOutChat");
                // Chat position 2 is the action bar slot, matching ChatMessageType.ACTION_BAR on
                // the primary path.
                Object packet = packetPlayOutChatClass.getConstructor(Class.forName("net.minecraft.server." + version + ".IChatBaseComponent"), byte.class).newInstance(components, (byte) 2);

                Object handle = player.getClass().getMethod("getHandle").invoke(player);
                Object playerConnection = handle.getClass().getField("playerConnection").get(handle);
                playerConnection.getClass().getMethod("sendPacket", Class.forName("net.minecraft.server." + version + ".Packet")).invoke(playerConnection, packet);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Timings are in ticks, as Bukkit's sendTitle takes them. The two-argument fallback drops them
     * and leaves the timing to the server.
     */
    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (player == null) return;
        try {
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        } catch (Throwable t) {
            try {
                // Send without timings if 5-arg signature fails
                player.sendTitle(title, subtitle);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * The name is upper-cased before lookup. If it is not a constant of the running Sound enum,
     * only names containing ITEM_BREAK or NOTE get a legacy substitute, and anything else plays
     * nothing.
     */
    public static void playSound(Player player, String soundName, float volume, float pitch) {
        if (player == null || soundName == null || soundName.isEmpty()) return;

        try {
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (Throwable t) {
            try {
                // Old Spigot sound fallbacks
                if (soundName.contains("ITEM_BREAK")) {
                    player.playSound(player.getLocation(), Sound.valueOf("ITEM_BREAK"), volume, pitch);
                } else if (soundName.contains("NOTE")) {
                    player.playSound(player.getLocation(), Sound.valueOf("NOTE_PLING"), volume, pitch);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Defaults playerOnly to true, so the particle is first tried as visible to this player alone.
     */
    public static void spawnParticle(Player player, String particleName, int count) {
        spawnParticle(player, particleName, count, true);
    }

    public static void spawnParticle(Player player, String particleName, int count, boolean playerOnly) {
        if (player == null || particleName == null || particleName.isEmpty()) return;

        // The spawn point is half a block in front of the eyes along the look direction.
        Location loc = player.getEyeLocation().add(player.getLocation().getDirection().multiply(0.5));

        // With playerOnly, a successful per-player spawn or playEffect returns early. If both
        // fail, the code below retries the particle and then the effect in the world, where they
        // are not limited to this player.
        if (playerOnly) {
            try {
                // Try to spawn particle just for this player
                Class<?> particleEnum = Class.forName("org.bukkit.Particle");
                // Because Particle is looked up by name, a server without that class throws here
                // at runtime instead of failing to load DisplayUtils. An unknown particle name
                // also throws and moves on to the Effect enum.
                Object particleConst = Enum.valueOf((Class<Enum>) particleEnum, particleName.toUpperCase());
                Method spawnMethod = Player.class.getMethod("spawnParticle", particleEnum, double.class, double.class, double.class, int.class);
                spawnMethod.invoke(player, particleConst, loc.getX(), loc.getY(), loc.getZ(), count);
                return;
            } catch (Throwable t1) {
                try {
                    Effect effect = Effect.valueOf(particleName.toUpperCase());
                    player.playEffect(loc, effect, 0);
                    return;
                } catch (Throwable ignored) {}
            }
        }

        try {
            // Particle API first, world effect as legacy fallback
            Class<?> particleEnum = Class.forName("org.bukkit.Particle");
            Object particleConst = Enum.valueOf((Class<Enum>) particleEnum, particleName.toUpperCase());
            Method spawnMethod = World.class.getMethod("spawnParticle", particleEnum, double.class, double.class, double.class, int.class);
            spawnMethod.invoke(player.getWorld(), particleConst, loc.getX(), loc.getY(), loc.getZ(), count);
        } catch (Throwable t1) {
            try {
                Effect effect = Effect.valueOf(particleName.toUpperCase());
                player.getWorld().playEffect(loc, effect, 0);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Returns the text after the last dot of the server class's package name; for a package a.b.c
     * it returns "c". Only the reflective action bar fallback uses it, to build internal class
     * names.
     */
    private static String getNMSVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
