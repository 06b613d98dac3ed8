/*
 * Teleports the calling player to the hub that SetHubCmd stores in the plugin config under World,
 * x, y, z, yaw and pitch. Console senders are refused, and players without the command's declared
 * permission get the configured no-permission message.
 */
package me.zenrevio.tptools.cmds;

import me.zenrevio.tptools.SettingsManager;
import me.zenrevio.tptools.TeleportationTools;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LobbyCmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use /lobby");
            return true;
        }
        Player p = (Player)sender;
        // The node checked is whatever permission the command declares in its definition, not a
        // fixed string.
        if (p.hasPermission(cmd.getPermission())) {
            // Only the world key is tested; if it is unset, no hub has been saved and the
            // coordinates would be meaningless.
            if (TeleportationTools.getPlugin().getConfig().getString("World") == null) {
                p.sendMessage(ChatColor.RED + "No hub has been set yet, use /sethub first.");
                return true;
            }
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) SettingsManager.getMessages().get("teleport-hub")));
            // Yaw and pitch come back as doubles and are narrowed to float, the type Location
            // expects.
            p.teleport(new Location(Bukkit.getServer().getWorld(TeleportationTools.getPlugin().getConfig().getString("World")), TeleportationTools.getPlugin().getConfig().getDouble("x"), TeleportationTools.getPlugin().getConfig().getDouble("y"), TeleportationTools.getPlugin().getConfig().getDouble("z"), (float) TeleportationTools.getPlugin().getConfig().getDouble("yaw"), (float) TeleportationTools.getPlugin().getConfig().getDouble("pitch")));
        } else {
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) SettingsManager.getMessages().get("no-permission")));
        }
        // Returning true in every branch keeps Bukkit from echoing the command's usage text.
        return true;
    }

}
