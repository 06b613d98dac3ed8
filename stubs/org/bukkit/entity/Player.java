package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for a Bukkit Player: a sender with a name, a location and the permissions it was given. */
public class Player extends CommandSender {

    private final String name;
    private final Set<String> permissions;
    private Location location;

    public Player(String name, Location location, String... permissions) {
        this.name = name;
        this.location = location;
        this.permissions = new HashSet<String>(Arrays.asList(permissions));
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /**
     * Returns the held object itself; Bukkit returns a new Location on each call.
     */
    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }
}
