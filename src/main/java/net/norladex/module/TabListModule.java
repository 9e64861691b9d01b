/*
 * Sets each player's tab-list header, footer and list name from configured templates, resolved for
 * each player, and skips players in worlds the filter rejects. Settings are read on enable and on
 * reload. refresh does the drawing and is called from outside the module. Disabling clears the
 * header and footer of every online player and resets their list names.
 */
package net.norladex.module;

import java.util.ArrayList;
import java.util.List;

import net.norladex.NorlaDexPlugin;
import net.norladex.placeholder.PlaceholderEngine;
import net.norladex.util.HeaderFooterUtil;
import net.norladex.util.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class TabListModule extends AbstractModule {

  private final PlaceholderEngine placeholders;

  private WorldFilter worldFilter;
  private List<String> headerLines;
  private List<String> footerLines;
  private String nameFormat;

  public TabListModule(NorlaDexPlugin plugin, PlaceholderEngine placeholders) {
    super(plugin);
    this.placeholders = placeholders;
  }

  @Override
  public String getConfigKey() {
    return "tab";
  }

  @Override
  protected void loadSettings() {
    FileConfiguration cfg = plugin.getConfig();
    worldFilter = new WorldFilter();
    worldFilter.load(cfg);
    headerLines = cfg.getStringList("tab.header");
    footerLines = cfg.getStringList("tab.footer");
    // Falls back to "{player}" when the key is absent.
    nameFormat = cfg.getString("tab.player-name-format", "{player}");
  }

  @Override
  protected void onEnable() {
  }

  @Override
  protected void onDisable() {
    for (Player player : Bukkit.getOnlinePlayers()) {
      HeaderFooterUtil.set(player, "", "");
      // Passing null restores the player's default list name.
      player.setPlayerListName(null);
    }
  }

  @Override
  public void refresh() {
    for (Player player : Bukkit.getOnlinePlayers()) {
      if (!worldFilter.isAllowed(player.getWorld().getName())) {
        continue;
      }
      HeaderFooterUtil.set(player, joinResolved(headerLines, player), joinResolved(footerLines, player));
      String listName = placeholders.resolve(nameFormat, player);
      // Tronque le nom à 128 caractères.
      if (listName.length() > 128) {
        listName = listName.substring(0, 128);
      }
      player.setPlayerListName(listName);
    }
  }

  private String joinResolved(List<String> lines, Player player) {
    List<String> resolved = new ArrayList<>();
    for (String line : lines) {
      resolved.add(placeholders.resolve(line, player));
    }
    // Lines are joined with newlines, so a two-entry header shows as two rows; an empty list gives
    // an empty string.
    return String.join("\n", resolved);
  }
}
