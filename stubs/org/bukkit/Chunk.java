package org.bukkit;

/** Stand-in for a Bukkit Chunk: only whether it is kept loaded. */
public class Chunk {

    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only flips the flag.
     */
    public boolean load() {
        return loaded = true;
    }

    public boolean unload() {
        loaded = false;
        return true;
    }
}
