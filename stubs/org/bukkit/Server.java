package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Minecraft server that hosts the plug-in: its worlds, the plug-in's commands, the scheduler's ticks and a console start. */
public class Server {

    public final File pluginsFolder;
    public final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public World createWorld(String name, int groundLevel) {
        World world = new World(name, groundLevel);
        worlds.put(name.toLowerCase(), world);
        return world;
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase());
    }

    public Command getCommand(String label) {
        return commands.get(label.toLowerCase());
    }

    /** Creates the main class that plugin.yml names, with its commands, and enables it. */
    @SuppressWarnings("unchecked")
    public void load() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) yml.get("name"), new PluginDescriptionFile(String.valueOf(yml.get("version"))));
        for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet()) {
            Command command = new Command(entry.getKey(), (String) entry.getValue().get("permission"), plugin);
            commands.put(entry.getKey(), command);
            for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", Collections.emptyList())) {
                commands.put(String.valueOf(alias), command);
            }
        }
        plugin.onEnable();
    }

    /** Runs a typed command line, without its slash, for the sender. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            // as a real server does, the command fails and the server goes on
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public void tick() {
        for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
            if (!task.tick()) {
                tasks.remove(task);
            }
        }
    }

    public void disable() {
        // Only onDisable runs: the plug-in's tasks stay in the list and its commands stay
        // registered, whereas Bukkit cancels a disabled plug-in's tasks.
        plugin.onDisable();
    }

    /** Loads the plug-in beside a player holding the given permissions; "/" lines are the player's, the rest the console's. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        Player player = new Player("Player", new Location(server.createWorld("world", 64), 0, 65, 0), args);
        CommandSender console = new ConsoleCommandSender();
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        long last = System.currentTimeMillis();
        for (String line; (line = in.readLine()) != null;) {
            // Ticks advance only when a line is read, catching up every 50 ms step that passed
            // since the last one; a real server ticks on its own every 50 ms.
            for (long now = System.currentTimeMillis(); now - last >= 50; last += 50) {
                server.tick();
            }
            if (line.startsWith("/")) {
                server.dispatch(player, line.substring(1));
            } else {
                server.dispatch(console, line);
            }
        }
        server.disable();
    }
}
