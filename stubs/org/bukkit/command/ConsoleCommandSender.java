package org.bukkit.command;

/** Stand-in for Bukkit's console: it holds every permission. */
public class ConsoleCommandSender extends CommandSender {

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
