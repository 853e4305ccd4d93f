// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server, implemented by standin.StandInServer. */
public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Collection<Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID uuid);
    boolean dispatchCommand(CommandSender sender, String commandLine);
    CommandSender getConsoleSender();
    String getBukkitVersion();
}
