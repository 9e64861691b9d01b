// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.command;

/** Whoever runs a command: a player or the console. */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
