// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scoreboard;

/** Where an objective is shown. */
public enum DisplaySlot { SIDEBAR }
