// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.command;

/** A command declared in plugin.yml, handed to the plug-in's onCommand. */
public class Command {
}
