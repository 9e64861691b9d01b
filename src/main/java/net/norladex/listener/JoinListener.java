/*
 * Reacts to each player join by scheduling a task one tick later that applies the player's team
 * and redraws the enabled tab and scoreboard modules. A new player is therefore shown without
 * waiting for the plugin's refresh timer.
 */
package net.norladex.listener;

import net.norladex.NorlaDexPlugin;
import net.norladex.tag.TagManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinListener implements Listener {

  private final NorlaDexPlugin plugin;
  private final TagManager tagManager;

  public JoinListener(NorlaDexPlugin plugin, TagManager tagManager) {
    this.plugin = plugin;
    this.tagManager = tagManager;
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    // Applique le tag et rafraîchit les modules un tick après la connexion.
    new BukkitRunnable() {
      @Override
      public void run() {
        // The player may have left before the task runs; in that case nothing is applied.
        if (!event.getPlayer().isOnline()) {
          return;
        }
        tagManager.applyTeam(event.getPlayer());
        if (plugin.getTabModule().isEnabled()) {
          plugin.getTabModule().refresh();
        }
        if (plugin.getScoreboardModule().isEnabled()) {
          plugin.getScoreboardModule().refresh();
        }
      }
    }.runTaskLater(plugin, 1L);
  }
}
