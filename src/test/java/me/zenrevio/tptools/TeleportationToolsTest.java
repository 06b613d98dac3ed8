/*
 * Runs the plug-in end to end. Before each test, a Server is built over a temporary plugins folder
 * with a flat world whose ground is at y 64, and load enables the main class that plugin.yml
 * names. Commands go through server.dispatch for a Player or the console, whose received messages
 * are then checked, and tick advances the scheduler for cooldowns. A static handler collects what
 * the plug-in logs. restart disables the running plug-in and loads a new server over the same
 * folder, so tests can see what was saved to disk and read back.
 */
package me.zenrevio.tptools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Each job through the plug-in as the stand-in server loads and enables it. */
class TeleportationToolsTest {

    /**
     * Starts with the section sign and c, the string ChatColor.RED gives, so the denial is
     * expected in red.
     */
    static final String NO_PERMISSION = "\u00A7cYou don't have permission to do this";

    /**
     * Shared by all tests and emptied in start, so each test sees only its own log lines.
     */
    static final List<String> log = new ArrayList<String>();
    static final Logger logger = Logger.getLogger("TeleportationTools");
    static {
        // Logger.getLogger returns one instance per name, and JavaPlugin.init takes its logger by
        // the plug-in's name, so this handler sees everything the plug-in logs; the static block
        // adds it once per class load, not once per test.
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
    }

    @TempDir
    Path dir;
    Server server;
    World world;

    @BeforeEach
    void start() throws Exception {
        log.clear();
        restart();
    }

    void restart() throws Exception {
        // JUnit makes a new instance for each test, so server is null on the first call; later
        // calls run the old plug-in's onDisable, which logs its Disabled line.
        if (server != null) {
            server.disable();
        }
        server = new Server(dir.toFile());
        // Blocks are solid up to y 64 here, so y 65 is the first air above the ground, where
        // players start.
        world = server.createWorld("world", 64);
        server.load();
    }

    Player player(String... permissions) {
        return new Player("Steve", new Location(world, 0, 65, 0), permissions);
    }

    File config() {
        return new File(dir.toFile(), "TeleportationTools/config.yml");
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /**
     * The newest message; throws if the player got none.
     */
    String last(Player p) {
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void enableCopiesDefaultsAndStampsAnOldConfig() throws Exception {
        // Enabling already copied messages.yml and the default config.yml, whose max-distance is
        // 1000.
        assertTrue(new File(dir.toFile(), "TeleportationTools/messages.yml").exists());
        assertEquals(1000, YamlConfiguration.loadConfiguration(config()).getInt("max-distance"));
        // An old-style config with config-version 1: after the restart it must lose that key, gain
        // version 2.1.1 and keep its max-distance of 5.
        Files.write(config().toPath(), "config-version: 1\nmax-distance: 5\n".getBytes(StandardCharsets.UTF_8));
        restart();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config());
        assertFalse(saved.contains("config-version"));
        assertEquals("2.1.1", saved.getString("version"));
        assertEquals(5, saved.getInt("max-distance"));
        server.disable();
        // Exactly four lines: the enable from start, the disable and enable of restart, and the
        // explicit disable, with nothing else logged between them.
        assertEquals(Arrays.asList("TeleportationTools v2.1.1 Enabled!", "TeleportationTools v2.1.1 Disabled!",
                "TeleportationTools v2.1.1 Enabled!", "TeleportationTools v2.1.1 Disabled!"), log);
    }

    @Test
    void tptoolsShowsVersionHelpAndReloads() throws Exception {
        Player p = player();
        server.dispatch(p, "tptools");
        // The first reply is the version line; the replies of both commands number 8 in all.
        assertEquals("\u00A7aTeleportationTools v2.1.1 by ExampleAuthor", p.messages.get(0));
        server.dispatch(p, "tptools help");
        assertEquals(8, p.messages.size());
        // Without tptools.reload the reload is refused.
        server.dispatch(p, "tptools reload");
        assertEquals(NO_PERMISSION, last(p));

        // Changed on disk behind the plug-in's back; a successful reload makes getConfig return 7.
        Files.write(config().toPath(), "max-distance: 7\nversion: 2.1.1\n".getBytes(StandardCharsets.UTF_8));
        Player admin = player("tptools.reload");
        server.dispatch(admin, "tptools reload");
        assertEquals("\u00A7aConfig reloaded", last(admin));
        assertEquals(7, TeleportationTools.getPlugin().getConfig().getInt("max-distance"));
    }

    @Test
    void sethubSavesAndLobbyReturnsThere() {
        // A fractional x, a negative z and a non-zero yaw and pitch make the saved hub's round
        // trip check every field.
        Player p = new Player("Steve", new Location(world, 10.5, 70, -3, 90f, 15f), "tptools.sethub", "tptools.use.lobby");
        // lobby, setlobby and hub reach commands through the names and aliases that Server.load
        // registers from plugin.yml; with no hub saved yet, lobby only reports that.
        server.dispatch(p, "lobby");
        assertEquals(Arrays.asList("\u00A7cNo hub has been set yet, use /sethub first."), p.messages);
        server.dispatch(p, "setlobby");
        assertEquals("\u00A7aLobby location set!", last(p));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config());
        // The hub is saved in config.yml as top-level keys such as World and z.
        assertEquals("world", saved.getString("World"));
        assertEquals(-3, saved.getDouble("z"));

        // Moving away first shows that /hub really moves the player back.
        p.teleport(new Location(world, 0, 65, 0));
        server.dispatch(p, "hub");
        assertEquals("\u00A76Teleporting you to the hub...", last(p));
        Location at = p.getLocation();
        assertSame(world, at.getWorld());
        // 90 and 15 are exact as floats, so the comparison needs no tolerance.
        assertArrayEquals(new double[] {10.5, 70, -3, 90, 15}, new double[] {at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch()});
    }

    @Test
    void hubCommandsNeedTheirPermission() {
        // With no permissions, the player is refused all three commands, nothing is saved and the
        // player stays at y 65.
        Player p = player();
        server.dispatch(p, "sethub");
        server.dispatch(p, "lobby");
        server.dispatch(p, "tpr");
        assertEquals(Arrays.asList(NO_PERMISSION, NO_PERMISSION, NO_PERMISSION), p.messages);
        assertFalse(YamlConfiguration.loadConfiguration(config()).contains("World"));
        assertEquals(65, p.getLocation().getY());
    }

    @Test
    void consoleIsToldEachCommandIsForPlayers() {
        // The console holds every permission, so these replies come from the players-only check,
        // each naming the label typed.
        ConsoleCommandSender console = new ConsoleCommandSender();
        server.dispatch(console, "sethub");
        server.dispatch(console, "lobby");
        server.dispatch(console, "tpr");
        assertEquals(Arrays.asList("Only players can use /sethub", "Only players can use /lobby", "Only players can use /tpr"), console.messages);
    }

    @Test
    void tprLandsOnTheGroundAndCoolsDown() {
        Player p = player("tptools.use.tpr");
        server.dispatch(p, "tpr");
        Location at = p.getLocation();
        // The player lands at y 65, the first air above the ground at 64.
        assertEquals(65, at.getY());
        // Both coordinates fall between 1 and 1000, the default max-distance.
        assertTrue(at.getX() >= 1 && at.getX() <= 1000 && at.getZ() >= 1 && at.getZ() <= 1000);
        // The expected count is the whole part of the square root of x² + 1 + z²; at x 3 and z 4
        // that is the root of 26, about 5.1, so 5.
        assertEquals("\u00A76You have been teleported " + (int) Math.sqrt(at.getX() * at.getX() + 1 + at.getZ() * at.getZ()) + " blocks away!", last(p));

        server.dispatch(p, "tpr");
        // A second tpr straight away is refused with the full 30 seconds.
        assertEquals("\u00A7cYou must wait 30 seconds.", last(p));
        // 20 ticks make one second, so 29 seconds remain.
        ticks(20);
        server.dispatch(p, "tpr");
        assertEquals("\u00A7cYou must wait 29 seconds.", last(p));
        // The refused tpr left the very same Location object in place.
        assertSame(at, p.getLocation());
        // 580 more ticks bring the total to 600, the full 30 seconds, so the next tpr moves the
        // player.
        ticks(29 * 20);
        server.dispatch(p, "tpr");
        assertNotSame(at, p.getLocation());
        assertTrue(last(p).contains("blocks away"));
    }

    @Test
    void tprWithoutCooldownNeverWaits() {
        // With tptools.tpr.nocooldown, the second tpr moves the player again at once and no
        // cooldown task is ever scheduled.
        Player p = player("tptools.use.tpr", "tptools.tpr.nocooldown");
        server.dispatch(p, "tpr");
        Location first = p.getLocation();
        server.dispatch(p, "tpr");
        assertNotSame(first, p.getLocation());
        assertTrue(server.tasks.isEmpty());
    }

    @Test
    void tprInAnEmptyWorldFindsNoGround() {
        // A ground level of -1 makes every block of this world air, so no landing spot exists and
        // the player stays at x 0.
        Player p = new Player("Steve", new Location(server.createWorld("void", -1), 0, 65, 0), "tptools.use.tpr");
        server.dispatch(p, "tpr");
        assertEquals("\u00A7cNo ground was found there, try again.", last(p));
        assertEquals(0, p.getLocation().getX());
    }

    @Test
    void tprUnderMultiworldMovesOnlyInListedWorlds() {
        // Set in memory only, not saved to config.yml.
        TeleportationTools.getPlugin().getConfig().set("multiworld", true);
        TeleportationTools.getPlugin().getConfig().set("worlds", Arrays.asList("WORLD"));
        Player listed = player("tptools.use.tpr");
        server.dispatch(listed, "tpr");
        assertSame(world, listed.getLocation().getWorld());
        assertEquals(65, listed.getLocation().getY());

        // The nether is absent from the list, so tpr is refused there and the player keeps the
        // same Location object.
        Location nether = new Location(server.createWorld("nether", 64), 0, 65, 0);
        Player unlisted = new Player("Alex", nether, "tptools.use.tpr");
        server.dispatch(unlisted, "tpr");
        assertSame(nether, unlisted.getLocation());
        assertEquals(Arrays.asList("\u00A7cYou can't use /tpr in this world."), unlisted.messages);
    }

    @Test
    void updateCheckDownloadsOrOnlyReports() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The newest file names v2.1.2, which differs from the plug-in's 2.1.1, so the updater
        // acts on it.
        serve(http, "/servermods/files", "[{\"name\":\"TeleportationTools v2.1.2\",\"downloadUrl\":\"" + base + "/new.jar\"}]");
        serve(http, "/new.jar", "jar bytes");
        http.start();
        // Read by Updater when restart enables the plug-in again.
        System.setProperty("updater.server", base);
        try {
            restart();
            assertTrue(log.contains("Successfully downloaded TeleportationTools v2.1.2"));
            // The download lands in an update folder inside the plugins folder, under the
            // plug-in's jar name.
            assertEquals("jar bytes", new String(Files.readAllBytes(dir.resolve("update/TeleportationTools.jar")), StandardCharsets.UTF_8));

            Files.delete(dir.resolve("update/TeleportationTools.jar"));
            // Saved to disk because restart reads config.yml from the folder again.
            TeleportationTools.getPlugin().getConfig().set("auto-update", false);
            TeleportationTools.getPlugin().saveConfig();
            restart();
            // With auto-update off, the newer version is only reported and nothing is written.
            assertTrue(log.contains("Unable to download TeleportationTools v2.1.2 because you set auto-update to false"));
            assertFalse(Files.exists(dir.resolve("update/TeleportationTools.jar")));
        } finally {
            // Cleared so that later tests have no update server to reach.
            System.clearProperty("updater.server");
            http.stop(0);
        }
    }

    /**
     * Each request gets status 200 and the fixed body; the byte length is sent as the content
     * length, and closing the stream ends the exchange.
     */
    static void serve(HttpServer http, String path, String body) {
        http.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
