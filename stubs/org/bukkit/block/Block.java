package org.bukkit.block;

import org.bukkit.Material;

/** Stand-in for a Bukkit Block: only its type. */
public class Block {

    /**
     * No world or position here.
     */
    private final Material type;

    public Block(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }
}
