/*
 * Loads messages.yml from the plug-in's data folder into one static configuration shared by all
 * callers. setup must run before getMessages, which returns null until then, and each later setup
 * reads the file from disk again and replaces that configuration.
 */
package me.zenrevio.tptools;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds messages.yml, copied from the jar into the data folder when it is absent.
 */
public class SettingsManager {

	private static FileConfiguration messages;

	public static void setup(TeleportationTools plugin) {
		File file = new File(plugin.getDataFolder(), "messages.yml");
		if(!file.exists()) {
			plugin.saveResource("messages.yml", false);
		}
		messages = YamlConfiguration.loadConfiguration(file);
	}

	public static FileConfiguration getMessages() {
		return messages;
	}
}
