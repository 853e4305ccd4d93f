/*
 * Measures each player's clicks per second, blocks clicks above hard caps, and shows a live
 * counter. The constructor starts a repeating task that runs tickUpdate for online players who
 * have data. Each tick it either hides or turns off an idle player's display, or draws a smoothed
 * boss bar and an action bar. handleClick handles each click: it records the click, updates the
 * leaderboard, decides whether to cancel it, runs the configured action scripts, and checks the
 * soft limits for burst, spike, continuous and alert handling. Both paths share the UUID-keyed
 * CPSData map.
 */
package fr.pelvedex.pcps.managers;

import fr.pelvedex.pcps.PCPSPlugin;
import fr.pelvedex.pcps.objects.AlertLog;
import fr.pelvedex.pcps.objects.CPSData;
import fr.pelvedex.pcps.utils.BossBarUtils;
import fr.pelvedex.pcps.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.scheduler.BukkitTask;

public class CPSManager {

    private final PCPSPlugin plugin;
    /**
     * getCPSData creates entries on first use and removePlayer deletes them. tickUpdate skips
     * online players that have no entry. getCpsMap returns this same live map.
     */
    private final Map<UUID, CPSData> cpsMap = new HashMap<>();
    /**
     * Kept so that startUpdateScheduler can cancel the running timer before it starts a new one.
     */
    private BukkitTask updateTask;

    public CPSManager(PCPSPlugin plugin) {
        this.plugin = plugin;
        // Starting the timer here reads config through the plugin, so the plugin's config manager
        // must exist before this manager is built.
        startUpdateScheduler();
    }

    public void startUpdateScheduler() {
        // Cancelling first means a second call replaces the timer instead of adding a second one
        // that would run tickUpdate twice per period.
        if (updateTask != null) {
            updateTask.cancel();
        }
        // The interval is used as both the first delay and the repeat period, in server ticks. The
        // default is 5.
        long checkTicks = this.plugin.getConfigManager().getConfig().getLong("performance.check_interval_ticks", 5L);
        this.updateTask = Bukkit.getScheduler().runTaskTimer(this.plugin, new Runnable() {
            @Override
            public void run() {
                tickUpdate();
            }
        }, checkTicks, checkTicks);
    }

    /**
     * Config values are read once per run and shared by every player in that run. The boss bar
     * template is read per player.
     */
    private void tickUpdate() {
        long now = System.currentTimeMillis();
        // The timeout is set in seconds and compared in milliseconds, so the default 360 becomes
        // 360000.
        long idleTimeoutMs = this.plugin.getConfigManager().getConfig().getLong("cps.auto_disable_idle_seconds", 360L) * 1000L;
        // Only "HIDE", in any case, hides the display. Any other value takes the branch that turns
        // the display off.
        String idleMode = this.plugin.getConfigManager().getConfig().getString("cps.auto_idle_mode", "HIDE").toUpperCase();
        boolean notifyHidden = this.plugin.getConfigManager().getConfig().getBoolean("cps.notify_inactivity_hidden", false);
        boolean showDecimal = this.plugin.getConfigManager().getConfig().getBoolean("cps.show_decimal", false);
        double smoothSpeed = this.plugin.getConfigManager().getConfig().getDouble("alerts.player_notify.bossbar.smooth_speed", 0.05);
        double marginPercent = this.plugin.getConfigManager().getConfig().getDouble("cps.bossbar_extra_margin_percent", 15.0);

        for (Player player : Bukkit.getOnlinePlayers()) {
            CPSData data = this.cpsMap.get(player.getUniqueId());
            if (data == null) continue;

            // Gets the same timestamp that the idle check and the CPS getters below use.
            data.cleanup(now);

            // An idle player is never rendered in either mode. HIDE sets the hidden flag once, so
            // its notice is sent only on the first idle tick. The other mode clears the enabled
            // flag, so this condition stops matching on later ticks and its message is not
            // repeated.
            if (data.isDisplayEnabled() && now - data.getLastClickTime() >= idleTimeoutMs) {
                if ("HIDE".equals(idleMode)) {
                    if (!data.isDisplayHidden()) {
                        data.setDisplayHidden(true);
                        BossBarUtils.removeBossBar(player);
                        if (notifyHidden) {
                            player.sendMessage(this.plugin.getLanguageManager().getMessage("cps_cmd.auto_hidden"));
                        }
                    }
                } else {
                    data.setDisplayEnabled(false);
                    BossBarUtils.removeBossBar(player);
                    player.sendMessage(this.plugin.getLanguageManager().getMessage("cps_cmd.auto_disabled"));
                }
                continue;
            }

            if (data.isDisplayEnabled() && !data.isDisplayHidden()) {
                int left = data.getLeftCPS();
                int right = data.getRightCPS();
                int limitLeft = getPlayerLimit(player, false);
                int limitRight = getPlayerLimit(player, true);

                // The counts are integers, so the decimal form only adds ".0", for example 7
                // becomes "7.0" with the default locale's separator.
                String strLeft = showDecimal ? String.format("%.1f", (double) left) : String.valueOf(left);
                String strRight = showDecimal ? String.format("%.1f", (double) right) : String.valueOf(right);

                // Bossbar display update
                String titleTemplate = this.plugin.getConfigManager().getConfig().getString("cps_command.templates.bossbar", "&4&lpCPS &7» Left: &4%cps_left% &7| Right: &4%cps_right%");
                String title = titleTemplate.replace("%cps_left%", strLeft).replace("%cps_right%", strRight);

                // The bar is scaled from the larger soft limit. A limit that is not positive,
                // including -1 for unlimited, counts as 20. With left 12, right -1 and a 15%
                // margin, baseMax is 20 and scaleMax is 23. A top rate of 10 then gives a target
                // of about 0.435, capped at 1.0.
                double baseMax = Math.max(limitLeft > 0 ? limitLeft : 20, limitRight > 0 ? limitRight : 20);
                double scaleMax = baseMax * (1.0 + marginPercent / 100.0);
                double targetProgress = Math.min(1.0, Math.max(left, right) / scaleMax);
                double currentProgress = data.getCurrentBossBarProgress();
                
                // The bar moves toward the target by smoothSpeed when rising and by 1.5 times that
                // when falling, clamped so it never overshoots. Within 0.01 it snaps to the
                // target. From 0.20 toward 0.435 at speed 0.05 it goes to 0.25. From 0.5 toward
                // 0.3 it goes to 0.425.
                if (Math.abs(targetProgress - currentProgress) > 0.01) {
                    if (targetProgress > currentProgress) {
                        currentProgress = Math.min(targetProgress, currentProgress + smoothSpeed);
                    } else {
                        currentProgress = Math.max(targetProgress, currentProgress - (smoothSpeed * 1.5));
                    }
                    data.setCurrentBossBarProgress(currentProgress);
                } else {
                    data.setCurrentBossBarProgress(targetProgress);
                }

                String color = this.plugin.getConfigManager().getCpsBossBarColor();
                String style = this.plugin.getConfigManager().getCpsBossBarStyle();

                // The mode is matched ignoring case and ALL shows both displays. Any other mode
                // shows nothing, but the stored progress above still advances.
                String mode = data.getDisplayMode();
                if ("BOSSBAR".equalsIgnoreCase(mode) || "ALL".equalsIgnoreCase(mode)) {
                    BossBarUtils.showBossBar(player, title, color, style, data.getCurrentBossBarProgress());
                }
                if ("ACTIONBAR".equalsIgnoreCase(mode) || "ALL".equalsIgnoreCase(mode)) {
                    String abTemplate = this.plugin.getConfigManager().getConfig().getString("cps_command.templates.actionbar", "&4&l[pCPS] &7Left CPS: &4%cps_left%&7 | Right: &4%cps_right%&7 (Limit: &4%limit_left%&7/&4%limit_right%&7)");
                    String msg = abTemplate.replace("%cps_left%", strLeft)
                            .replace("%cps_right%", strRight)
                            .replace("%limit_left%", limitLeft == -1 ? "∞" : String.valueOf(limitLeft))
                            .replace("%limit_right%", limitRight == -1 ? "∞" : String.valueOf(limitRight));
                    DisplayUtils.sendActionBar(player, msg);
                }
            }
        }
    }

    /**
     * Returns null only for a null player. Otherwise it always returns a stored entry, creating it
     * on first access.
     */
    public CPSData getCPSData(Player player) {
        if (player == null) return null;
        UUID uuid = player.getUniqueId();
        if (!this.cpsMap.containsKey(uuid)) {
            this.cpsMap.put(uuid, new CPSData(uuid));
        }
        return this.cpsMap.get(uuid);
    }

    public void removePlayer(Player player) {
        if (player != null) {
            this.cpsMap.remove(player.getUniqueId());
        }
    }

    /**
     * Returns true when the click should be cancelled, which only the hard-limit check decides.
     * When CPS tracking is disabled it returns false before recording anything. The order is:
     * record the click, update the leaderboard, check hard limits, play cancel effects, run
     * scripts, then check soft limits.
     */
    public boolean handleClick(Player player, boolean isRightClick) {
        if (!this.plugin.getConfigManager().isCpsEnabled()) return false;

        CPSData data = getCPSData(player);
        // The bonus multiplier for this side is passed to recordClick, so the rates read just
        // after already include this click.
        int clickMultiplier = this.plugin.getBonusManager().getCPSMultiplier(player.getUniqueId(), isRightClick);
        data.recordClick(isRightClick, clickMultiplier);

        int currentLeft = data.getLeftCPS();
        int currentRight = data.getRightCPS();
        // currentCPS is the rate of the side that was clicked and drives the hard check.
        // highestCPS drives the action scripts.
        int currentCPS = isRightClick ? currentRight : currentLeft;
        int highestCPS = Math.max(currentLeft, currentRight);

        if (this.plugin.getConfigManager().getConfig().getBoolean("modules.leaderboard", true)) {
            // recordCPS also rewrites leaderboard.yml, so with the module on, every counted click
            // causes a file save.
            this.plugin.getLeaderboardManager().recordCPS(player.getName(), currentLeft, currentRight);
        }

        // Hard limit checks: decide whether this click gets cancelled
        boolean hardCancel = false;
        boolean hardLimitEnabled = this.plugin.getConfigManager().getConfig().getBoolean("cps.hard_limit.enabled", true);
        int hardCap = getHardLimit(player, isRightClick);
        int hardPeak = getHardPeak(player, isRightClick);

        // Hard limits apply only when enabled, when the side's cap is not -1, and when the player
        // has no bypass for that side. A peak of -1 turns off only the instant check.
        if (hardLimitEnabled && hardCap != -1 && !hasBypass(player, isRightClick)) {
            int burstSec = this.plugin.getConfigManager().getConfig().getInt("cps.hard_limit.hard_burst_duration_seconds", 5);
            long now = System.currentTimeMillis();

            // Instant peak cancel
            if (hardPeak != -1 && currentCPS > hardPeak) {
                // Going above the peak cancels at once, whatever the burst timer says, and leaves
                // that timer unchanged.
                hardCancel = true;
            } else if (currentCPS > hardCap) {
                // Going above the cap starts a burst timer for that side on its first such click.
                // Cancelling begins only when the whole seconds since then exceed burstSec. With
                // 5, a click 5.9 s in gives 5 and is allowed, while 6.0 s in gives 6 and is
                // cancelled.
                if (isRightClick) {
                    if (data.getRightHardBurstStart() == 0L) {
                        data.setRightHardBurstStart(now);
                    }
                    long burstDuration = (now - data.getRightHardBurstStart()) / 1000L;
                    if (burstDuration > burstSec) {
                        hardCancel = true;
                    }
                } else {
                    if (data.getLeftHardBurstStart() == 0L) {
                        data.setLeftHardBurstStart(now);
                    }
                    long burstDuration = (now - data.getLeftHardBurstStart()) / 1000L;
                    if (burstDuration > burstSec) {
                        hardCancel = true;
                    }
                }
            } else {
                // A click at or below the cap resets only the clicked side's timer, so the next
                // over-cap run starts a new grace period.
                if (isRightClick) {
                    data.setRightHardBurstStart(0L);
                } else {
                    data.setLeftHardBurstStart(0L);
                }
            }
        }

        // Effects play on every cancelled click, not once per burst.
        if (hardCancel) {
            if (this.plugin.getConfigManager().getConfig().getBoolean("effects.on_hard_limit_cancel.sound.enabled", true)) {
                String soundName = this.plugin.getConfigManager().getConfig().getString("effects.on_hard_limit_cancel.sound.name", "ENTITY_ITEM_BREAK");
                float vol = (float) this.plugin.getConfigManager().getConfig().getDouble("effects.on_hard_limit_cancel.sound.volume", 1.0);
                float pitch = (float) this.plugin.getConfigManager().getConfig().getDouble("effects.on_hard_limit_cancel.sound.pitch", 1.2);
                DisplayUtils.playSound(player, soundName, vol, pitch);
            }
            if (this.plugin.getConfigManager().getConfig().getBoolean("effects.on_hard_limit_cancel.particles.enabled", true)) {
                String partType = this.plugin.getConfigManager().getConfig().getString("effects.on_hard_limit_cancel.particles.type", "SMOKE_NORMAL");
                int count = this.plugin.getConfigManager().getConfig().getInt("effects.on_hard_limit_cancel.particles.count", 5);
                boolean playerOnly = this.plugin.getConfigManager().getConfig().getBoolean("effects.on_hard_limit_cancel.particles.player_only", true);
                DisplayUtils.spawnParticle(player, partType, count, playerOnly);
            }
        }

        // Evaluate conditional custom actions
        evaluateCustomActionScripts(player, highestCPS);

        boolean opAlertBypass = this.plugin.getConfigManager().getConfig().getBoolean("alerts.op_bypass_alerts", true);
        // Ops and holders of pcps.bypass.alerts skip the soft-limit block only while
        // op_bypass_alerts is true. When it is false, everyone is checked, though per-side bypass
        // still clears that side's violation.
        if ((!player.isOp() && !player.hasPermission("pcps.bypass.alerts")) || !opAlertBypass) {
            boolean bypassLeft = hasBypass(player, false);
            boolean bypassRight = hasBypass(player, true);
            int limitLeft = getPlayerLimit(player, false);
            int limitRight = getPlayerLimit(player, true);

            // Either side being over its limit enters the violation path, even when the click was
            // on the other side.
            boolean leftViolated = !bypassLeft && limitLeft != -1 && currentLeft > limitLeft;
            boolean rightViolated = !bypassRight && limitRight != -1 && currentRight > limitRight;

            if (leftViolated || rightViolated) {
                long now = System.currentTimeMillis();
                // During the burst window the method returns early and skips spike, continuous and
                // alert handling, but only while the clicked side's rate stays within the burst
                // limit. The burst timer is cleared only by a click with no violation.
                if (this.plugin.getConfigManager().isBurstEnabled()) {
                    int burstLimit = isRightClick ? this.plugin.getConfigManager().getBurstLimitRight() : this.plugin.getConfigManager().getBurstLimitLeft();
                    int current = isRightClick ? currentRight : currentLeft;
                    if (burstLimit != -1) {
                        if (isRightClick) {
                            if (data.getRightBurstStart() == 0L) {
                                data.setRightBurstStart(now);
                            }
                            long burstDuration = (now - data.getRightBurstStart()) / 1000L;
                            if (burstDuration <= this.plugin.getConfigManager().getBurstSeconds() && current <= burstLimit) {
                                // Returning hardCancel here keeps the hard-limit decision even
                                // though alert handling is skipped.
                                return hardCancel;
                            }
                        } else {
                            if (data.getLeftBurstStart() == 0L) {
                                data.setLeftBurstStart(now);
                            }
                            long burstDuration = (now - data.getLeftBurstStart()) / 1000L;
                            if (burstDuration <= this.plugin.getConfigManager().getBurstSeconds() && current <= burstLimit) {
                                return hardCancel;
                            }
                        }
                    }
                }

                // A start time of 0 means no violation is in progress. The first violating click
                // stores the time and runs the spike commands once. Later violating clicks run the
                // continuous commands once the set seconds have passed, then restart the clock, so
                // with 3 s they repeat about every 3 s.
                if (data.getCpsViolationStart() == 0L) {
                    data.setCpsViolationStart(now);
                    if (this.plugin.getConfigManager().isSpikeActionEnabled()) {
                        executeCommands(this.plugin.getConfigManager().getConfig().getStringList("actions.on_cps_spike.commands"), player, isRightClick ? currentRight : currentLeft);
                    }
                } else {
                    long continuousSec = (now - data.getCpsViolationStart()) / 1000L;
                    if (this.plugin.getConfigManager().isCpsContinuousEnabled() && continuousSec >= this.plugin.getConfigManager().getCpsContinuousSeconds()) {
                        executeCommands(this.plugin.getConfigManager().getConfig().getStringList("actions.on_cps_continuous.commands"), player, isRightClick ? currentRight : currentLeft);
                        data.setCpsViolationStart(now);
                    }
                }

                AlertLog.AlertType alertType = isRightClick ? AlertLog.AlertType.CPS_RIGHT : AlertLog.AlertType.CPS_LEFT;
                // The alert receives the clicked side's limit, which may be -1 when only the other
                // side is over.
                this.plugin.getAlertManager().handleCPSAlert(player, currentLeft, currentRight, isRightClick ? limitRight : limitLeft, alertType);
            } else {
                // A click with no violation clears only the clicked side's burst timer but always
                // clears the shared violation clock.
                if (!isRightClick) {
                    data.setLeftBurstStart(0L);
                } else {
                    data.setRightBurstStart(0L);
                }
                data.setCpsViolationStart(0L);
            }
        }

        return hardCancel;
    }

    /**
     * Runs on every counted click. Each enabled child of "actions" whose threshold is met fires
     * its commands, and missing keys mean disabled and a threshold of 0. Every condition that is
     * present must match for the commands to run.
     */
    private void evaluateCustomActionScripts(Player player, int highestCPS) {
        if (!this.plugin.getConfigManager().getConfig().getBoolean("modules.actions", true)) return;

        ConfigurationSection section = this.plugin.getConfigManager().getConfig().getConfigurationSection("actions");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            // Keys starting with on_cps_ are skipped here because handleClick runs their commands
            // itself.
            if (key.startsWith("on_cps_")) continue; // Handled directly in handleClick
            ConfigurationSection actSec = section.getConfigurationSection(key);
            if (actSec == null) continue;
            if (!actSec.getBoolean("enabled", false)) continue;

            int threshold = actSec.getInt("threshold", 0);
            if (highestCPS < threshold) continue;

            ConfigurationSection condSec = actSec.getConfigurationSection("conditions");
            if (condSec != null) {
                if (condSec.contains("permission") && !player.hasPermission(condSec.getString("permission"))) continue;
                if (condSec.contains("world") && !player.getWorld().getName().equalsIgnoreCase(condSec.getString("world"))) continue;
                if (condSec.contains("is_sneaking") && player.isSneaking() != condSec.getBoolean("is_sneaking")) continue;
                if (condSec.contains("is_in_water") && isPlayerInWater(player) != condSec.getBoolean("is_in_water")) continue;
                // The check is strict: health equal to the set value does not match.
                if (condSec.contains("health_below") && player.getHealth() >= condSec.getDouble("health_below")) continue;
                if (condSec.contains("item_in_hand")) {
                    ItemStack hand = getItemInHand(player);
                    // The item type's enum name is compared ignoring case, so "diamond_sword"
                    // matches DIAMOND_SWORD. An empty hand in the older API returns null and fails
                    // the check.
                    if (hand == null || !hand.getType().name().equalsIgnoreCase(condSec.getString("item_in_hand"))) continue;
                }
            }

            executeCommands(actSec.getStringList("commands"), player, highestCPS);
        }
    }

    /**
     * Ops, pcps.bypass.cps.all and pcps.* bypass both sides. Otherwise only the side-specific
     * permission counts.
     */
    public boolean hasBypass(Player player, boolean isRightClick) {
        if (player.isOp() || player.hasPermission("pcps.bypass.cps.all") || player.hasPermission("pcps.*")) {
            return true;
        }
        if (isRightClick) {
            return player.hasPermission("pcps.bypass.cps.right");
        }
        return player.hasPermission("pcps.bypass.cps.left");
    }

    /**
     * The soft limit is chosen in this order: sneaking, then in water, then the block_placing
     * right limit, then permissions, then the default. The block_placing value applies to any
     * right click when it is enabled and its key exists.
     */
    public int getPlayerLimit(Player player, boolean isRightClick) {
        if (player.isSneaking() && this.plugin.getConfigManager().getConfig().getBoolean("cps.contextual_limits.sneaking.enabled", true)) {
            String path = isRightClick ? "cps.contextual_limits.sneaking.limit_right" : "cps.contextual_limits.sneaking.limit_left";
            // An enabled context without a value for this side falls through to the next level
            // instead of returning a default.
            if (this.plugin.getConfigManager().getConfig().contains(path)) {
                return this.plugin.getConfigManager().getConfig().getInt(path);
            }
        }
        if (isPlayerInWater(player) && this.plugin.getConfigManager().getConfig().getBoolean("cps.contextual_limits.in_water.enabled", true)) {
            String path = isRightClick ? "cps.contextual_limits.in_water.limit_right" : "cps.contextual_limits.in_water.limit_left";
            if (this.plugin.getConfigManager().getConfig().contains(path)) {
                return this.plugin.getConfigManager().getConfig().getInt(path);
            }
        }
        if (isRightClick && this.plugin.getConfigManager().getConfig().getBoolean("cps.contextual_limits.block_placing.enabled", true)) {
            String path = "cps.contextual_limits.block_placing.limit_right";
            if (this.plugin.getConfigManager().getConfig().contains(path)) {
                return this.plugin.getConfigManager().getConfig().getInt(path);
            }
        }

        int highestLimit = 0;
        String permPrefix = isRightClick ? "pcps.limit.right." : "pcps.limit.left.";

        // Looks for pcps.limit.left.<n> or pcps.limit.right.<n> set to true. The highest n wins,
        // so 8 and 12 give 12. A value of -1 returns unlimited at once. Suffixes that are not
        // numbers, and values of 0 or below other than -1, are ignored.
        for (PermissionAttachmentInfo pai : player.getEffectivePermissions()) {
            String perm = pai.getPermission().toLowerCase();
            if (perm.startsWith(permPrefix) && pai.getValue()) {
                try {
                    int val = Integer.parseInt(perm.substring(permPrefix.length()));
                    if (val == -1) {
                        return -1;
                    }
                    if (val > highestLimit) {
                        highestLimit = val;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }

        if (highestLimit > 0) {
            return highestLimit;
        }

        // The default is used only when no permission gave a positive limit.
        return isRightClick ? this.plugin.getConfigManager().getDefaultRightLimit() : this.plugin.getConfigManager().getDefaultLeftLimit();
    }

    /**
     * Hard caps check the sneaking and in-water overrides, then fall back to a default of 15.
     * Block placing and permissions play no part here.
     */
    public int getHardLimit(Player player, boolean isRightClick) {
        if (player.isSneaking() && this.plugin.getConfigManager().getConfig().getBoolean("cps.contextual_limits.sneaking.enabled", true)) {
            String path = isRightClick ? "cps.contextual_limits.sneaking.hard_cancel_right" : "cps.contextual_limits.sneaking.hard_cancel_left";
            if (this.plugin.getConfigManager().getConfig().contains(path)) {
                return this.plugin.getConfigManager().getConfig().getInt(path);
            }
        }
        if (isPlayerInWater(player) && this.plugin.getConfigManager().getConfig().getBoolean("cps.contextual_limits.in_water.enabled", true)) {
            String path = isRightClick ? "cps.contextual_limits.in_water.hard_cancel_right" : "cps.contextual_limits.in_water.hard_cancel_left";
            if (this.plugin.getConfigManager().getConfig().contains(path)) {
                return this.plugin.getConfigManager().getConfig().getInt(path);
            }
        }
        return isRightClick ? this.plugin.getConfigManager().getConfig().getInt("cps.hard_limit.hard_cancel_right", 15) : this.plugin.getConfigManager().getConfig().getInt("cps.hard_limit.hard_cancel_left", 15);
    }

    /**
     * Read only from config, with a default of 20. The player argument is not used.
     */
    public int getHardPeak(Player player, boolean isRightClick) {
        return isRightClick ? this.plugin.getConfigManager().getConfig().getInt("cps.hard_limit.hard_peak_right", 20) : this.plugin.getConfigManager().getConfig().getInt("cps.hard_limit.hard_peak_left", 20);
    }

    /**
     * Matches any material at the player's feet whose name contains WATER. Any error counts as not
     * in water.
     */
    private boolean isPlayerInWater(Player player) {
        if (player == null) return false;
        try {
            Material mat = player.getLocation().getBlock().getType();
            return mat.name().contains("WATER");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Uses the main-hand getter, and falls back to the single-hand getter if that call throws at
     * runtime.
     */
    private ItemStack getItemInHand(Player player) {
        try {
            return player.getInventory().getItemInMainHand();
        } catch (Throwable t) {
            return player.getItemInHand();
        }
    }

    /**
     * Null or blank entries are skipped. %player% and %cps% are filled in now, and each command is
     * queued as its own main-thread task that runs as the console.
     */
    private void executeCommands(List<String> cmds, Player player, int cps) {
        if (cmds == null || cmds.isEmpty()) return;
        for (String cmd : cmds) {
            if (cmd == null || cmd.trim().isEmpty()) continue;
            final String formattedCmd = cmd.replace("%player%", player.getName()).replace("%cps%", String.valueOf(cps));
            Bukkit.getScheduler().runTask(this.plugin, new Runnable() {
                @Override
                public void run() {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), formattedCmd);
                }
            });
        }
    }

    /**
     * Returns the internal map itself, so changes made by callers affect tracking directly.
     */
    public Map<UUID, CPSData> getCpsMap() {
        return cpsMap;
    }
}
