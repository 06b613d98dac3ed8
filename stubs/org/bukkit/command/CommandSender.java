package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Bukkit's CommandSender: keeps each message it gets, in order, and prints it. */
public abstract class CommandSender {

    public final List<String> messages = new ArrayList<String>();

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }

    public abstract boolean hasPermission(String name);
}
