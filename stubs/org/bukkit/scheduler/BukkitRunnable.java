package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's BukkitRunnable: a task the server runs on its ticks, after a delay and then every period. */
public abstract class BukkitRunnable implements Runnable {

    private long wait;
    private long period = -1;

    /**
     * Scheduling twice isn't refused; Bukkit throws IllegalStateException.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        plugin.getServer().tasks.add(this);
    }

    public void cancel() {
        period = -1;
    }

    /** Called by the server once a tick; false once the task is cancelled. */
    public boolean tick() {
        if (period >= 0 && --wait <= 0) {
            wait = period;
            run();
        }
        return period >= 0;
    }
}
