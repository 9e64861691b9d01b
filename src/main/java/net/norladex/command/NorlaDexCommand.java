/*
 * Parses /norladex arguments and sends them to the reload, status or tag handler, answering
 * anything unknown with usage text. reload and tag require the norladex.admin permission, while
 * status does not. reload goes through the plugin's applyModuleStates and then redraws the enabled
 * modules at once instead of waiting for the timer. The tag subcommands look players up by name
 * and pass their UUID to TagManager.
 */
package net.norladex.command;

import java.util.Map;

import net.norladex.NorlaDexPlugin;
import net.norladex.tag.TagDefinition;
import net.norladex.tag.TagManager;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Handles the /norladex subcommands. Every path returns true, so the server never prints the
 * command's own usage message.
 */
public class NorlaDexCommand {

  private final NorlaDexPlugin plugin;
  private final TagManager tagManager;

  public NorlaDexCommand(NorlaDexPlugin plugin, TagManager tagManager) {
    this.plugin = plugin;
    this.tagManager = tagManager;
  }

  public boolean handle(CommandSender sender, String[] args) {
    if (args.length == 0) {
      sendUsage(sender);
      return true;
    }

    // Lowercasing makes subcommands case-insensitive. args[0] exists because the empty case
    // returned above.
    switch (args[0].toLowerCase()) {
      case "reload":
        return handleReload(sender);
      case "status":
        return handleStatus(sender);
      case "tag":
        return handleTag(sender, args);
      default:
        sendUsage(sender);
        return true;
    }
  }

  private boolean handleReload(CommandSender sender) {
    if (!sender.hasPermission("norladex.admin")) {
      sender.sendMessage(ChatColor.RED + "Tu n'as pas la permission d'utiliser cette commande.");
      return true;
    }
    // This restarts the refresh timer, whose first run is 20 ticks away, so the explicit refreshes
    // below make the new settings visible immediately.
    plugin.applyModuleStates();
    if (plugin.getTabModule().isEnabled()) {
      plugin.getTabModule().refresh();
    }
    if (plugin.getScoreboardModule().isEnabled()) {
      plugin.getScoreboardModule().refresh();
    }
    sender.sendMessage(ChatColor.GREEN + "[NorlaDex] Configuration rechargée.");
    return true;
  }

  /**
   * No permission check here; it reports the current in-memory state of the two modules and the
   * tag manager.
   */
  private boolean handleStatus(CommandSender sender) {
    sender.sendMessage(ChatColor.GOLD + "=== NorlaDex ===");
    sender.sendMessage(ChatColor.GRAY + "- tab: " + stateColor(plugin.getTabModule().isEnabled()));
    sender.sendMessage(ChatColor.GRAY + "- scoreboard: " + stateColor(plugin.getScoreboardModule().isEnabled()));
    sender.sendMessage(ChatColor.GRAY + "- tags: " + stateColor(tagManager.isEnabled()));
    return true;
  }

  private String stateColor(boolean enabled) {
    return enabled ? ChatColor.GREEN + "actif" : ChatColor.RED + "désactivé";
  }

  private boolean handleTag(CommandSender sender, String[] args) {
    if (!sender.hasPermission("norladex.admin")) {
      sender.sendMessage(ChatColor.RED + "Tu n'as pas la permission d'utiliser cette commande.");
      return true;
    }
    if (args.length < 2) {
      sender.sendMessage(ChatColor.GRAY + "Usage: /norladex tag <set|clear|list> [joueur] [idDuTag]");
      return true;
    }

    // Only the action word is lowercased; the player name and tag id keep their original case.
    switch (args[1].toLowerCase()) {
      case "list":
        sender.sendMessage(ChatColor.GOLD + "Tags disponibles :");
        // Lists tags in whatever iteration order the map from getTags provides, with each tag's
        // priority.
        for (Map.Entry<String, TagDefinition> entry : tagManager.getTags().entrySet()) {
          TagDefinition tag = entry.getValue();
          sender.sendMessage(ChatColor.GRAY + "- " + entry.getKey() + " (priorité " + tag.getPriority() + ")");
        }
        return true;
      case "set": {
        // "set" needs four arguments, for example "tag set Steve vip", so args[2] and args[3]
        // exist below.
        if (args.length < 4) {
          sender.sendMessage(ChatColor.GRAY + "Usage: /norladex tag set <joueur> <idDuTag>");
          return true;
        }
        // Bukkit returns an OfflinePlayer even for a name that has never joined, so this step does
        // not reject unknown player names.
        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[2]);
        // A false result is reported to the sender as a tag id missing from config.yml.
        boolean success = tagManager.setManualTag(target.getUniqueId(), args[3]);
        if (success) {
          sender.sendMessage(ChatColor.GREEN + "Tag '" + args[3] + "' assigné à " + args[2] + ".");
        } else {
          sender.sendMessage(ChatColor.RED + "Ce tag n'existe pas dans config.yml.");
        }
        return true;
      }
      case "clear": {
        // "clear" needs only the player name, so three arguments are enough.
        if (args.length < 3) {
          sender.sendMessage(ChatColor.GRAY + "Usage: /norladex tag clear <joueur>");
          return true;
        }
        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[2]);
        // The confirmation below is sent whether or not the player had a manual tag.
        tagManager.clearManualTag(target.getUniqueId());
        sender.sendMessage(ChatColor.GREEN + "Tag manuel retiré pour " + args[2] + ".");
        return true;
      }
      default:
        sender.sendMessage(ChatColor.GRAY + "Usage: /norladex tag <set|clear|list> [joueur] [idDuTag]");
        return true;
    }
  }

  private void sendUsage(CommandSender sender) {
    sender.sendMessage(ChatColor.GRAY + "Usage: /norladex <reload|status|tag>");
  }
}
