// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired by the server when a player leaves. */
public class PlayerQuitEvent {

    private final Player player;

    public PlayerQuitEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
