// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.plugin;

/** A loaded plug-in: what tasks and listeners are registered for. */
public interface Plugin {
}
