// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit;

/** A world, known here by its name only. */
public interface World {

    String getName();
}
