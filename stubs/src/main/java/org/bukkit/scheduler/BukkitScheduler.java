// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the main thread when the server ticks (20 times a second); a delay of 0 still
 * waits for the next tick. Asynchronous tasks run on a thread of their own.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final BiConsumer<String, Throwable> errors;
    private long currentTick;

    public BukkitScheduler(BiConsumer<String, Throwable> errors) {
        this.errors = errors;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period <= 0 ? -1 : period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(task, currentTick, -1);
        new Thread(() -> run(scheduled), plugin.getName() + " async task").start();
        return scheduled;
    }

    /** One server tick: runs every task due by now, in the order they were scheduled. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            for (BukkitTask task : tasks) {
                if (task.nextTick <= currentTick) due.add(task);
            }
        }
        for (BukkitTask task : due) {
            if (task.isCancelled()) continue;
            run(task);
            if (task.period > 0) task.nextTick = currentTick + task.period;
            else task.cancel();
        }
    }

    private void run(BukkitTask task) {
        try {
            task.runnable.run();
        } catch (RuntimeException | Error e) {
            errors.accept("A scheduled task threw", e);
        }
    }
}
