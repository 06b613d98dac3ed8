/*
 * Teleports a player to a random ground point within a configured distance, then holds them on a
 * per-player cooldown counted down once a second by a scheduled task. The two maps share that
 * state: cooldownTime holds the seconds left, cooldownTask the timer that decrements it, and both
 * entries are removed together when the count reaches zero. When multiworld is on, only worlds
 * listed under worlds allow the command.
 */
package me.zenrevio.tptools.cmds;

import java.util.HashMap;
import java.util.Random;

import me.zenrevio.tptools.SettingsManager;
import me.zenrevio.tptools.TeleportationTools;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TPRCmd implements CommandExecutor {
	
	/**
	 * A player's presence in this map is what blocks reuse; the stored value is shown to them as
	 * %time%.
	 */
	private HashMap<Player,Integer> cooldownTime = new HashMap<Player,Integer>();
	private HashMap<Player,BukkitRunnable> cooldownTask = new HashMap<Player,BukkitRunnable>();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use /tpr");
            return true;
        }
        Player p = (Player)sender;
        // The cooldown check runs first, before the permission and world checks.
        if (cooldownTime.containsKey(p)) {
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', ((String)SettingsManager.getMessages().get("tpr-cooldown")).replaceAll("%time%", cooldownTime.get(p) + "")));
            return true;
        }
        if (p.hasPermission(cmd.getPermission())) {
            // The current world's name is matched against the list ignoring case.
            if (TeleportationTools.getPlugin().getConfig().getBoolean("multiworld") && TeleportationTools.getPlugin().getConfig().getStringList("worlds").stream().noneMatch(p.getWorld().getName()::equalsIgnoreCase)) {
                p.sendMessage(ChatColor.RED + "You can't use /tpr in this world.");
                return true;
            }
            Location originalLocation = p.getLocation();
            Random random = new Random();
            Location teleportLocation = null;
            int maxDistance = TeleportationTools.getPlugin().getConfig().getInt("max-distance");
            // max-distance must be positive because nextInt rejects a zero or negative bound; with
            // 1000, x and z each fall in 1..1000, so targets lie only at positive x and positive
            // z.
            int x = random.nextInt(maxDistance) + 1;
            int y = 150;
            int z = random.nextInt(maxDistance) + 1;
            boolean isOnLand = false;
            // Scan downward from y=150 for the first non-air block
            while (!isOnLand && y >= 0) {
            	teleportLocation = new Location(p.getWorld(), x, y, z);
            	// Any non-air block counts as ground, so water or leaves can be chosen as the
            	// landing spot.
            	if (teleportLocation.getBlock().getType() != Material.AIR) {
            		isOnLand = true;
            	} else {
            		y--;
            	}
            }
            // If nothing is found the loop leaves y at -1; ground found exactly at y=0 also lands
            // here, since y is 0 then.
            if (y <= 0) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)SettingsManager.getMessages().get("no-tpr")));
            	return true;
            }
            // The cooldown starts only after a landing spot exists, so a failed search costs the
            // player nothing.
            if (!p.hasPermission("tptools.tpr.nocooldown")) {
	            // Example: with cooldown 5 the task first runs one second later, and after five
	            // runs the count reaches 0 and both map entries are cleared.
	            cooldownTime.put(p, TeleportationTools.getPlugin().getConfig().getInt("cooldown"));
	            cooldownTask.put(p, new BukkitRunnable() {
	
	                @Override
	                public void run() {
	                    cooldownTime.put(p, cooldownTime.get(p) - 1);
	                    if (cooldownTime.get(p) <= 0) {
	                        cooldownTime.remove(p);
	                        cooldownTask.remove(p);
	                        this.cancel();
	                    }
	                }
	                
	            });
	            // A 20-tick delay and period make each decrement one second at the normal tick
	            // rate.
	            cooldownTask.get(p).runTaskTimer(TeleportationTools.getPlugin(), 20L, 20L);
            }
            if (TeleportationTools.getPlugin().getConfig().getBoolean("multiworld") == true) {
                for (String world : TeleportationTools.getPlugin().getConfig().getStringList("worlds")) {
                    if (p.getWorld().getName().equalsIgnoreCase(world)) {
                        if (!teleportLocation.getChunk().isLoaded()) {
                            teleportLocation.getChunk().load();
                        }
                        // The player lands one block above the found ground block; the world comes
                        // from the config entry that matched the current world ignoring case.
                        p.teleport(new Location(Bukkit.getServer().getWorld(world), teleportLocation.getX(), teleportLocation.getY() + 1, teleportLocation.getZ()));
                        // %blocks% is the straight-line distance from the starting point,
                        // truncated to whole blocks.
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', ((String)SettingsManager.getMessages().get("tpr")).replaceAll("%blocks%", ((int)teleportLocation.distance(originalLocation)) + "")));
                    }
                }
            }
            // This branch does the same teleport using the player's own world, with no list
            // lookup.
            if (TeleportationTools.getPlugin().getConfig().getBoolean("multiworld") == false) {
                if (!teleportLocation.getChunk().isLoaded()) {
                    teleportLocation.getChunk().load();
                }
                p.teleport(new Location(p.getWorld(), teleportLocation.getX(), teleportLocation.getY() + 1, teleportLocation.getZ()));
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', ((String)SettingsManager.getMessages().get("tpr")).replaceAll("%blocks%", ((int)teleportLocation.distance(originalLocation)) + "")));
            }
        } else {
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)SettingsManager.getMessages().get("no-permission")));
        }
        return true;
    }

	

}
