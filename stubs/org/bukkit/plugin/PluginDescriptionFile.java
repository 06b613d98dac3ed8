package org.bukkit.plugin;

/** Stand-in for Bukkit's PluginDescriptionFile: the version read from plugin.yml. */
public class PluginDescriptionFile {

    private final String version;

    public PluginDescriptionFile(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
