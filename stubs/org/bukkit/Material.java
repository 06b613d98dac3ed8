package org.bukkit;

/** Stand-in for Bukkit's Material: air and one solid block. */
public enum Material {
    AIR, STONE
}
