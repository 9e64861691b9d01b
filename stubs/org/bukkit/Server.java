// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The game server, as the plug-in and {@link Bukkit} see it. */
public interface Server {

    /** The online player of that name, else an offline player whose id derives from the name. */
    OfflinePlayer getOfflinePlayer(String name);

    PluginManager getPluginManager();

    Collection<? extends Player> getOnlinePlayers();

    ScoreboardManager getScoreboardManager();

    BukkitScheduler getScheduler();
}
