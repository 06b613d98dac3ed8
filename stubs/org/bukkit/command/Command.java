package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand: a command of plugin.yml, its permission and its executor. */
public class Command {

    private final String name;
    private final String permission;
    private CommandExecutor executor;

    public Command(String name, String permission, CommandExecutor executor) {
        this.name = name;
        this.permission = permission;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // The permission isn't tested; Bukkit's PluginCommand refuses senders lacking it.
        return executor.onCommand(sender, this, label, args);
    }
}
