/*
 * A Bukkit plugin's main class that sets up its configuration, update check, metrics and command
 * executors when enabled, and also answers the tptools, sethub, lobby and tpr commands itself. On
 * enable it stores the static instance, creates the cooldown maps, writes the default config if
 * missing, runs Updater and Metrics, stamps the config version, and registers the four executors.
 * In onCommand, sethub writes the player's location to config keys that lobby reads back. tpr
 * finds ground at a random column, starts a per-player cooldown held in two shared maps, and
 * teleports the player.
 */
package me.zenrevio.tptools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import me.zenrevio.tptools.cmds.LobbyCmd;
import me.zenrevio.tptools.cmds.SetHubCmd;
import me.zenrevio.tptools.cmds.TPRCmd;
import me.zenrevio.tptools.cmds.TPToolsCmd;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TeleportationTools extends JavaPlugin {
	
	/**
	 * Static instance assigned in onEnable, so getPlugin returns null until the plugin has been
	 * enabled.
	 */
	private static TeleportationTools plugin;
	
	/**
	 * Seconds left on each player's /tpr cooldown; a player has an entry only while a cooldown is
	 * running, so containsKey is the whole cooldown check.
	 */
	private HashMap<Player, Integer> cooldownTime;
	/**
	 * Repeating task counting that player's cooldownTime down; it is removed together with the
	 * time entry when the count reaches zero.
	 */
	private HashMap<Player, BukkitRunnable> cooldownTask;
	
	public static TeleportationTools getPlugin() {
		return plugin;
	}
	
	public void onEnable() {
		plugin = this;
		cooldownTime = new HashMap<Player, Integer>();
		cooldownTask = new HashMap<Player, BukkitRunnable>();
		// Print Plugin Enabled and the version of the plugin
		getLogger().info("TeleportationTools v" + this.getDescription().getVersion() + " Enabled!");
		// Set up the config and check for updates
		if(!new File(this.getDataFolder(), "config.yml").exists()) {
			// The bundled config.yml is written only when no file exists, so edits a server owner
			// has made survive restarts.
			this.saveDefaultConfig();
		}
		if(getConfig().getBoolean("auto-update")) {
			// With auto-update on, the DEFAULT update type lets Updater download a newer file, and
			// the outcome is logged.
			Updater updater = new Updater(this, 87752, this.getFile(), Updater.UpdateType.DEFAULT, false);
			if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
				this.getLogger().info("New version available! " + updater.getLatestName());
				this.getLogger().info("Downloading " + updater.getLatestName());
			} else if(updater.getResult() == Updater.UpdateResult.FAIL_DOWNLOAD) {
				this.getLogger().info("Failed to download " + updater.getLatestName());
			}
			if(updater.getResult() == Updater.UpdateResult.SUCCESS) {
				this.getLogger().info("Successfully downloaded " + updater.getLatestName());
			}
		} else if(!getConfig().getBoolean("auto-update")) {
			// With auto-update off, NO_DOWNLOAD only checks and reports that a newer version
			// exists.
			Updater updater = new Updater(this, 87752, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
			if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
				this.getLogger().info("New version available! " + updater.getLatestName());
				this.getLogger().info("Unable to download " + updater.getLatestName() + " because you set auto-update to false");
			}
		}
		// Enable Metrics
		try {
			Metrics metrics = new Metrics(this);
			// A failure to start Metrics is only logged, so enabling continues.
			metrics.start();
		} catch (IOException e) {
			this.getLogger().info("Failed to submit Metric Stats");
		}
		// A config without a version key has the config-version key removed (setting it to null)
		// and the current version stamped.
		if(!getConfig().contains("version")) {
			getConfig().set("config-version", null);
			getConfig().set("version", "2.1.1");
			this.saveConfig();
		}
		// Any other stored version is overwritten, so after these two blocks the loaded config
		// holds version 2.1.1.
		if(!getConfig().getString("version").equals("2.1.1")) {
			getConfig().set("version", "2.1.1");
			this.saveConfig();
		}
		SettingsManager.setup(this);
		// Register the command executors
		getCommand("tptools").setExecutor(new TPToolsCmd());
		// Each name passed to getCommand must be declared in plugin.yml, otherwise Bukkit returns
		// null for it.
		getCommand("sethub").setExecutor(new SetHubCmd());
		getCommand("lobby").setExecutor(new LobbyCmd());
		getCommand("tpr").setExecutor(new TPRCmd());
	}
	public void onDisable() {
		getLogger().info("TeleportationTools v" + this.getDescription().getVersion() + " Disabled!");
	}
	/**
	 * Every path returns true, so Bukkit never answers with the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("tptools")) {
			if(args.length == 0) {
				// If the sender does /tptools or their kind it will run this which sends them the version and helps.
				sender.sendMessage(ChatColor.GREEN + "TeleportationTools v" + getDescription().getVersion());
				sender.sendMessage(ChatColor.GREEN + "Type /tptools help for a list of commands");
			} else if(args[0].equalsIgnoreCase("help")) {
				// The list is sent only for exactly one argument; "/tptools help x" and unknown
				// subcommands send nothing.
				if(args.length == 1) {
					sender.sendMessage("/tptools - Generic Command");
					sender.sendMessage("/tptools help - Displays a list of commands");
					sender.sendMessage("/tptools reload - Reloads the Config");
					sender.sendMessage("/lobby or /hub - Teleports you to the lobby/hub");
					sender.sendMessage("/sethub or /setlobby - Sets the location of the lobby/hub");
					sender.sendMessage("/tpr - Teleports you to a random place");
				}
			} else if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("tptools.reload")) { // If they have permission to reload the config
					// Reload the config file
					this.reloadConfig();
					sender.sendMessage(ChatColor.GREEN + "Config reloaded");
				} else {
					sender.sendMessage("You don't have permission to do this");
				}
			}
			return true;
		} else if(cmd.getName().equalsIgnoreCase("sethub") && sender instanceof Player) {
			Player player = (Player)sender;
			Location loc = player.getLocation();
			if(player.hasPermission("tptools.sethub")) { // If the player who is attempting to do the command has permission
				// The world name, coordinates and rotation go under separate top-level keys, which
				// /lobby reads back as they are.
				getConfig().set("World", loc.getWorld().getName());
				getConfig().set("x", loc.getX());
				getConfig().set("y", loc.getY());
				getConfig().set("z", loc.getZ());
				getConfig().set("yaw", loc.getYaw());
				getConfig().set("pitch", loc.getPitch());
				this.saveConfig();
				player.sendMessage(ChatColor.GREEN + "Lobby location set!");
			} else {
				sender.sendMessage("You don't have permission to do this");
			}
			return true;
		} else if(cmd.getName().equalsIgnoreCase("lobby") && sender instanceof Player) {
			Player player = (Player)sender;
			if(player.hasPermission("tptools.use.lobby")) {
				player.sendMessage(ChatColor.GOLD + "Teleporting you to the hub...");
				// Yaw and pitch are read as doubles and cast back to float for the Location
				// constructor.
				player.teleport(new Location(getServer().getWorld(getConfig().getString("World")), getConfig().getDouble("x"), getConfig().getDouble("y"), getConfig().getDouble("z"), (float)getConfig().getDouble("yaw"), (float)getConfig().getDouble("pitch")));
				return true;
			}
		} else if(cmd.getName().equalsIgnoreCase("tpr") && sender instanceof Player) {
			final Player player = (Player)sender;
			// The cooldown is checked before the permission, so a player on cooldown gets only the
			// wait message.
			if(this.cooldownTime.containsKey(player)) {
				player.sendMessage(ChatColor.RED + "You must wait " + this.cooldownTime.get(player) + " seconds.");
				return true;
			}
			if(player.hasPermission("tptools.use.tpr")) {
				Location l = player.getLocation();
				Random rand = new Random();
				Location loc = null;
				// max-distance must be positive, because Random.nextInt throws
				// IllegalArgumentException for zero or less; with 1000, x and z each fall in 1 to
				// 1000 in absolute world coordinates, whatever the player's position.
				int maxDistance = getConfig().getInt("max-distance");
				int x = rand.nextInt(maxDistance) + 1;
				int y = 150;
				int z = rand.nextInt(maxDistance) + 1;
				boolean onLand = false;
				// Walk down from y=150 to y=0 until the first non-air block
				while(!onLand && y >= 0) {
					loc = new Location(player.getWorld(), x, y, z);
					if(loc.getBlock().getType() != Material.AIR) {
						onLand = true;
					} else {
						y -= 1;
					}
				}
				// onLand stays false only when every block from 150 down to 0 was air, leaving y
				// at -1.
				if(!onLand) {
					player.sendMessage(ChatColor.RED + "No ground was found there, try again.");
					return true;
				}
				// The cooldown starts before the teleport; players with the nocooldown permission
				// skip it entirely.
				if(!player.hasPermission("tptools.tpr.nocooldown")) {
					this.cooldownTime.put(player, getConfig().getInt("cooldown"));
					// Count the cooldown down once per second
					this.cooldownTask.put(player, new BukkitRunnable() {
						public void run() {
							// Runs once per 20 ticks after a 20-tick delay, about once a second at
							// full speed; a cooldown of 3 goes 2, 1, 0 and is cleared about three
							// seconds later, and a value of 0 or less is cleared on the first run.
							cooldownTime.put(player, cooldownTime.get(player) - 1);
							if(cooldownTime.get(player) <= 0) {
								cooldownTime.remove(player);
								cooldownTask.remove(player);
								cancel();
							}
						}
					});
					// runTaskTimer runs on the main server thread, the same thread that handles
					// commands and reads these maps.
					this.cooldownTask.get(player).runTaskTimer(this, 20, 20);
				}
				if(getConfig().getBoolean("multiworld")) {
					// Teleports only when the current world name matches a listed world, ignoring
					// case; otherwise no teleport or message follows, though the cooldown has
					// already started.
					for(String world : getConfig().getStringList("worlds")) { // Loops through all the whitelisted worlds in config
						if(player.getWorld().getName().equalsIgnoreCase(world)) { // If the world is the world where the player is
							// Unload all chunks in world
							for(Chunk chunk : getServer().getWorld(world).getLoadedChunks()) {
								// Every chunk loaded in the world is unloaded before the
								// destination chunk is loaded.
								chunk.unload();
							}
							// Load chunk
							if(!loc.getChunk().isLoaded()) {
								loc.getChunk().load();
							}
							// Teleport the player to location
							player.teleport(new Location(getServer().getWorld(world), loc.getX(), loc.getY() + 1, loc.getZ()));
							// Tell the player how far they have been teleported
							player.sendMessage(ChatColor.GOLD + "You have been teleported " + (int)loc.distance(l) + " blocks away!");
						}
					}
				}
				if(!getConfig().getBoolean("multiworld")) {
					// The single-world path uses the player's current world, whatever its name.
					for(Chunk chunk : player.getWorld().getLoadedChunks()) {
						chunk.unload();
					}
					if(!loc.getChunk().isLoaded()) {
						loc.getChunk().load();
					}
					player.teleport(new Location(player.getWorld(), loc.getX(), loc.getY() + 1, loc.getZ()));
					// Tell the player how far they have been teleported
					player.sendMessage(ChatColor.GOLD + "You have been teleported " + (int)loc.distance(l) + " blocks away!");
					return true;
				}
			} else {
				player.sendMessage("You don't have permission to do this.");
			}
		}
		return true;
	}
}
