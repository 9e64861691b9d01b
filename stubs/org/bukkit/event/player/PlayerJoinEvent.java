// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired by the server when a player joins. */
public class PlayerJoinEvent {

    private final Player player;

    public PlayerJoinEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
