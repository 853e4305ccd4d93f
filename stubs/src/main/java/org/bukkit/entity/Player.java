// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * A player: messages, sounds, particles, titles and opened inventories are printed; the open
 * inventory, boss bars, last action bar and last title are kept for the console's look line.
 */
public class Player extends LivingEntity implements CommandSender {
    private final World world;

    private boolean op;
    private boolean online;
    private boolean sneaking;
    private boolean inWater;
    private final Set<String> permissions = new LinkedHashSet<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private String lastActionBar;
    private String lastTitle;

    public Player(String name, Consumer<String> output) {
        // Offline-mode servers derive the id from the name.
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), output);
        world = new World("world", output);
    }

    @Override
    public void sendMessage(String message) {
        record(message);
    }

    /** An operator has every permission; anyone else only those granted. */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit gives an operator only the permissions whose default allows ops, so one declared
        // with default false is refused; in this stub every check passes for an op.
        return op || permissions.contains(permission.toLowerCase());
    }

    /**
     * Only granted permissions appear in this stub, even for an operator, unlike Bukkit, which
     * also lists defaulted and child permissions.
     */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new LinkedHashSet<>();
        for (String permission : permissions) {
            set.add(new PermissionAttachmentInfo(permission, true));
        }
        return set;
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    /**
     * This is always 0 in this stub; a real player reports measured latency.
     */
    public int getPing() {
        return 0;
    }

    public World getWorld() {
        return world;
    }

    /** The block at the player's feet is WATER while the player stands in water. */
    public Location getLocation() {
        return new Location(0, 64, 0, inWater ? Material.WATER : Material.AIR);
    }

    public Location getEyeLocation() {
        return new Location(0, 65.62, 0, Material.AIR);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        lastTitle = ChatColor.stripColor(title + " / " + subtitle);
        record("title: " + lastTitle);
    }

    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        record("sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count) {
        record("particles " + particle + " x" + count);
    }

    public void playEffect(Location location, Effect effect, int data) {
        record("effect " + effect);
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        record("opened " + inventory.getTitle());
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /** Spigot's extra player methods. */
    public class Spigot {
        /**
         * The position is ignored in this stub: every call, even a CHAT one, only replaces the
         * stored action bar and prints nothing, whereas Spigot shows a CHAT message in chat.
         */
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            lastActionBar = BaseComponent.toPlainText(components);
        }
    }

    // What the stand-in server sets and reads.

    public void setOp(boolean op) {
        this.op = op;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isInWater() {
        return inWater;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    public void grant(String permission) {
        permissions.add(permission.toLowerCase());
    }

    public List<BossBar> getBossBars() {
        return bossBars;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public String getLastActionBar() {
        return lastActionBar;
    }

    public String getLastTitle() {
        return lastTitle;
    }
}
