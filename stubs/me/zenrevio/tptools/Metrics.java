package me.zenrevio.tptools;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the plug-in stats client: nothing is sent anywhere. */
public class Metrics {

    public Metrics(JavaPlugin plugin) throws IOException {
    }

    /**
     * Sends nothing; always returns true.
     */
    public boolean start() {
        return true;
    }
}
