// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scoreboard;

/** Hands out the server's scoreboards. */
public interface ScoreboardManager {

    /** The scoreboard every player starts on; name-tag teams live there. */
    Scoreboard getMainScoreboard();

    /** A new empty scoreboard of its own. */
    Scoreboard getNewScoreboard();
}
