// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scoreboard;

import java.util.Set;

/** Teams and objectives, with the scores of each entry. */
public interface Scoreboard {

    Set<Team> getTeams();

    /** @return the team, or {@code null} */
    Team getTeam(String name);

    /** @throws IllegalArgumentException when a team of that name exists */
    Team registerNewTeam(String name);

    /** @throws IllegalArgumentException when an objective of that name exists */
    Objective registerNewObjective(String name, String criteria, String displayName);

    /** @return the objective, or {@code null} */
    Objective getObjective(String name);

    /** @return a copy of the entries that hold a score */
    Set<String> getEntries();

    /** Removes the entry's score from every objective. */
    void resetScores(String entry);
}
