// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

/** A team of entries (player names) sharing a prefix, suffix, colour and options. */
public interface Team {

    String getName();

    boolean hasEntry(String entry);

    void addEntry(String entry);

    boolean removeEntry(String entry);

    void setPrefix(String prefix);

    void setSuffix(String suffix);

    void setColor(ChatColor color);

    /**
     * Bukkit's OptionStatus also has FOR_OWN_TEAM and FOR_OTHER_TEAMS.
     */
    void setOption(Option option, OptionStatus status);

    /** Team options. */
    enum Option { NAME_TAG_VISIBILITY, COLLISION_RULE }

    /** Values of an option. */
    enum OptionStatus { ALWAYS, NEVER }
}
