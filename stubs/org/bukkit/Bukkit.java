// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Static access to the one running server. */
public final class Bukkit {

    /**
     * A second setServer replaces the server here; Bukkit throws.
     */
    private static Server server;

    private Bukkit() {}

    /** Called by the server when it starts. */
    public static void setServer(Server running) { server = running; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
