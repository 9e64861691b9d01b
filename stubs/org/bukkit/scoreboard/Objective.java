// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scoreboard;

/** A named set of scores, shown in a display slot. */
public interface Objective {

    void setDisplaySlot(DisplaySlot slot);

    void setDisplayName(String displayName);

    /** @return the entry's score in this objective; it counts once it is set */
    Score getScore(String entry);
}
