package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a Bukkit World: flat, solid from y 0 up to its ground level and air elsewhere (a level below 0 leaves it empty). */
public class World {

    private final String name;
    final int groundLevel;
    private final Map<String, Chunk> chunks = new HashMap<String, Chunk>();

    public World(String name, int groundLevel) {
        this.name = name;
        this.groundLevel = groundLevel;
    }

    public String getName() {
        return name;
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(Chunk::isLoaded).toArray(Chunk[]::new);
    }

    /**
     * Starts unloaded; Bukkit's getChunkAt loads the chunk.
     */
    Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + "," + z, key -> new Chunk());
    }
}
