// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit;

import java.util.UUID;

/** A player known by id, online or not. */
public interface OfflinePlayer {

    UUID getUniqueId();
}
