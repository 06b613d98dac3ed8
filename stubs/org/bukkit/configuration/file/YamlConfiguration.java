package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

/** Stand-in for Bukkit's YamlConfiguration: a file's configuration, empty when the file can't be read. */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Bad YAML escapes unchecked here; Bukkit logs it and returns empty.
            config.load(file);
        } catch (IOException e) {
            // Bukkit logs this too and hands back an empty configuration
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
