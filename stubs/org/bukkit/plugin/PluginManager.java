// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

/** Registers a plug-in's listeners with the server. */
public interface PluginManager {

    /** Each {@code @EventHandler} method of the listener gets the events of its parameter type. */
    void registerEvents(Listener listener, Plugin plugin);
}
