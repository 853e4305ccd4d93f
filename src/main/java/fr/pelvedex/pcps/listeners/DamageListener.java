/*
 * Tracks melee hits made by players. Each hit is counted as a left click, and it is cancelled when
 * the CPS manager reports a hard cap. When the victim is a player, the pair is recorded as each
 * other's last PvP target. When the attacker has a left-side multiplier, repeat hits are
 * scheduled. Those repeats go back through the server's damage path, so the static internalHit
 * flag makes this handler skip them. getLastPvPTarget reads the pairing maps and drops entries
 * older than 30 seconds.
 */
package fr.pelvedex.pcps.listeners;

import fr.pelvedex.pcps.PCPSPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DamageListener implements Listener {

    private final PCPSPlugin plugin;
    /**
     * Set only around the scheduled damage call, so the event that call fires is neither counted
     * as a click nor multiplied again; it is static, so every instance sees it.
     */
    private static boolean internalHit = false;
    /**
     * Filled in both directions: each player maps to the other player they last hit or were hit
     * by, and the map below holds when that happened in epoch milliseconds.
     */
    private static final Map<UUID, UUID> lastPvPTargetMap = new HashMap<>();
    private static final Map<UUID, Long> lastPvPTargetTimeMap = new HashMap<>();

    public DamageListener(PCPSPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority with ignoreCancelled false lets this run after most listeners and still
     * count hits that others already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (internalHit) return;
        if (!(event.getDamager() instanceof Player)) return;

        Player attacker = (Player) event.getDamager();
        Entity victim = event.getEntity();
        
        // The false argument marks a left click; a true result means the hard cap was hit, so the
        // hit itself is blocked.
        boolean hardCapped = plugin.getCpsManager().handleClick(attacker, false);
        if (hardCapped) {
            event.setCancelled(true);
            return;
        }

        // Pairing happens before the cancellation check below, so a hit cancelled by another
        // listener still updates both players' last target.
        if (victim instanceof Player) {
            Player victimPlayer = (Player) victim;
            lastPvPTargetMap.put(attacker.getUniqueId(), victimPlayer.getUniqueId());
            lastPvPTargetTimeMap.put(attacker.getUniqueId(), System.currentTimeMillis());
            lastPvPTargetMap.put(victimPlayer.getUniqueId(), attacker.getUniqueId());
            lastPvPTargetTimeMap.put(victimPlayer.getUniqueId(), System.currentTimeMillis());
        }
        
        // Cancelled hits were counted and paired above but get no repeat hits.
        if (event.isCancelled()) return;

        int mult = plugin.getBonusManager().getCPSMultiplier(attacker.getUniqueId(), false);
        if (mult > 1 && victim instanceof LivingEntity) {
            final LivingEntity livingVictim = (LivingEntity) victim;
            final double damage = event.getDamage();
            // Repeats are the multiplier minus one, capped at ten: a multiplier of 3 gives 2
            // repeats at 2 and 4 ticks, and 20 gives 10 repeats spaced every 2 ticks up to 20.
            final int extraHits = Math.min(10, mult - 1);
            for (int i = 1; i <= extraHits; i++) {
                final int delayTicks = i * 2;
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                    @Override
                    public void run() {
                        if (livingVictim.isValid() && !livingVictim.isDead()) {
                            // Clearing the invulnerability window lets a repeat land even when it
                            // arrives right after the previous hit.
                            livingVictim.setNoDamageTicks(0);
                            internalHit = true;
                            // The finally block clears the flag even if damage throws; a flag left
                            // set would make this handler ignore every later hit.
                            try {
                                livingVictim.damage(damage, attacker);
                            } finally {
                                internalHit = false;
                            }
                        }
                    }
                }, delayTicks);
            }
        }
    }

    /**
     * Returns the online player last paired with this one within 30 seconds, otherwise null; a
     * stale entry is removed when it is read, and an offline target gives null from
     * Bukkit.getPlayer.
     */
    public static Player getLastPvPTarget(Player player) {
        if (player == null) return null;
        UUID targetUUID = lastPvPTargetMap.get(player.getUniqueId());
        Long lastTime = lastPvPTargetTimeMap.get(player.getUniqueId());
        
        if (targetUUID != null && lastTime != null) {
            // Check if within 30 seconds
            if (System.currentTimeMillis() - lastTime > 30000) {
                lastPvPTargetMap.remove(player.getUniqueId());
                lastPvPTargetTimeMap.remove(player.getUniqueId());
                return null;
            }
            return Bukkit.getPlayer(targetUUID);
        }
        return null;
    }
}
