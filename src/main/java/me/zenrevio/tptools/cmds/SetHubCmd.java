/*
 * Saves the calling player's current position as the hub: the world name, coordinates and facing
 * are written to the plugin config under the keys LobbyCmd reads, then persisted to disk. Only
 * players holding the command's permission can change it.
 */
package me.zenrevio.tptools.cmds;

import me.zenrevio.tptools.SettingsManager;
import me.zenrevio.tptools.TeleportationTools;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetHubCmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use /sethub");
            return true;
        }
        Player p = (Player)sender;
        // The location is read before the permission check but only used once that check passes.
        Location loc = p.getLocation();
        if (p.hasPermission(cmd.getPermission())) {
            // The world is stored by name, so LobbyCmd has to resolve it again through the server
            // when teleporting.
            TeleportationTools.getPlugin().getConfig().set("World", loc.getWorld().getName());
            TeleportationTools.getPlugin().getConfig().set("x", loc.getX());
            TeleportationTools.getPlugin().getConfig().set("y", loc.getY());
            TeleportationTools.getPlugin().getConfig().set("z", loc.getZ());
            TeleportationTools.getPlugin().getConfig().set("yaw", loc.getYaw());
            TeleportationTools.getPlugin().getConfig().set("pitch", loc.getPitch());
            // Without saveConfig the new hub lives only in memory and is lost when the config is
            // reloaded from disk or the server restarts.
            TeleportationTools.getPlugin().saveConfig();
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) SettingsManager.getMessages().get("sethub")));
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) SettingsManager.getMessages().get("no-permission")));
        }
        return true;
    }

}
