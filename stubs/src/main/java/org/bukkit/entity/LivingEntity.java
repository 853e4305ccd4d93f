// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.entity;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/** A living entity (a player, or a zombie to hit). Damage is recorded, health never drops. */
public class LivingEntity extends Entity {
    public LivingEntity(String name, UUID uuid, Consumer<String> output) {
        super(name, uuid, output);
    }

    public boolean isValid() {
        return true;
    }

    public boolean isDead() {
        return false;
    }

    public double getHealth() {
        return 20.0;
    }

    /** Hits here have no invulnerability window, so there is nothing to reset. */
    public void setNoDamageTicks(int ticks) {
    }

    /** Fires the damage event; the hit lands unless a listener cancels it. */
    public void damage(double amount, Entity source) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getPluginManager().callEvent(event);
        record(event.isCancelled() ? "hit from " + source.getName() + " was cancelled"
                : "took " + event.getDamage() + " damage from " + source.getName());
    }
}
