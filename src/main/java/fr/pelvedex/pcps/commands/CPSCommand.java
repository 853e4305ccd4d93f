package fr.pelvedex.pcps.commands;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.objects.CPSData;
import fr.pelvedex.pcps.utils.BossBarUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /cps: the player's switch for the live CPS display that CPSManager's timer draws.
 */
public class CPSCommand {

    /**
     * No argument toggles the display; BOSSBAR, ACTIONBAR or ALL (any case) sets the mode and
     * turns it on.
     */
    public static void execute(PCPSPlugin plugin, CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.player_only"));
            return;
        }
        Player player = (Player) sender;
        CPSData data = plugin.getCpsManager().getCPSData(player);

        if (args.length == 0) {
            boolean show = !data.isDisplayEnabled();
            data.setDisplayEnabled(show);
            if (!show) {
                BossBarUtils.removeBossBar(player);
            }
            player.sendMessage(plugin.getLanguageManager().getMessage(show ? "cps_cmd.enabled" : "cps_cmd.disabled"));
            return;
        }

        String mode = args[0].toUpperCase();
        if (!"BOSSBAR".equals(mode) && !"ACTIONBAR".equals(mode) && !"ALL".equals(mode)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("cps_cmd.invalid_mode"));
            return;
        }
        // A switch to ACTIONBAR takes the boss bar down; the timer draws it again for BOSSBAR and ALL.
        BossBarUtils.removeBossBar(player);
        data.setDisplayMode(mode);
        data.setDisplayEnabled(true);
        player.sendMessage(plugin.getLanguageManager().getMessage("cps_cmd.mode_set").replace("%mode%", mode));
    }
}
