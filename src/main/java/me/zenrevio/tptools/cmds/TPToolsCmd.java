/*
 * Handles /tptools with an optional subcommand: no argument prints the version from the plugin
 * description, help lists the plugin's commands, and reload rereads the config from disk. Any
 * sender, console included, can run it, and only reload needs a permission.
 */
package me.zenrevio.tptools.cmds;

import me.zenrevio.tptools.SettingsManager;
import me.zenrevio.tptools.TeleportationTools;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class TPToolsCmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the first argument is examined; any further arguments are ignored.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.GREEN + "TeleportationTools v" + TeleportationTools.getPlugin().getDescription().getVersion() + " by ExampleAuthor");
            sender.sendMessage(ChatColor.GREEN + "Type /tptools help for a list of commands");
        } else if (args[0].equalsIgnoreCase("help")) {
            sender.sendMessage("/tptools - Displays version information");
            sender.sendMessage("/tptools help - Displays a list of commands");
            sender.sendMessage("/tptools reload - Reloads the Config");
            sender.sendMessage("/lobby or /hub - Teleports you to the lobby/hub");
            sender.sendMessage("/sethub or /setlobby - Sets the location of the lobby/hub");
            sender.sendMessage("/tpr - Teleports you to a random place");
        } else if (args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("tptools.reload")) {
                // The hub, max-distance, cooldown and world settings are read from the config on
                // each command use, so they take effect right after this.
                TeleportationTools.getPlugin().reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "Config reloaded");
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)SettingsManager.getMessages().get("no-permission")));
            }
        }
        return true;
    }

}
