// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

/** One entry's score in an objective. */
public interface Score {

    void setScore(int score);

    /** How the number is shown; looked up by reflection in ScoreNumberFormatUtil. */
    void numberFormat(NumberFormat format);
}
