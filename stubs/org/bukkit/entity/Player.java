// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/** An online player. */
public interface Player extends CommandSender, OfflinePlayer {

    String getName();

    World getWorld();

    boolean isOnline();

    /** The scoreboard this player's client shows. */
    void setScoreboard(Scoreboard scoreboard);

    /** The name shown in the tab list; {@code null} puts the plain name back. */
    void setPlayerListName(String name);

    /** Tab list header and footer; looked up by reflection in HeaderFooterUtil. */
    void setPlayerListHeaderFooter(String header, String footer);

    /** Round-trip time in milliseconds; looked up by reflection in PingUtil. */
    int getPing();
}
