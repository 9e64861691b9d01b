/*
 * Draws a per-player sidebar from the configured title frames and line templates, with
 * placeholders resolved for each viewer. Each refresh advances the title animation once. It then
 * takes each player in an allowed world, reuses or creates that player's own scoreboard, clears
 * its entries and rewrites every line. Boards live in a UUID-keyed map: a player's entry is
 * dropped on quit, and the whole map is emptied on disable, when online players are put back on
 * the main scoreboard. The quit listener is registered only while the module is enabled.
 */
package net.norladex.module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.norladex.NorlaDexPlugin;
import net.norladex.placeholder.PlaceholderEngine;
import net.norladex.util.AnimatedText;
import net.norladex.util.ScoreNumberFormatUtil;
import net.norladex.util.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class ScoreboardModule extends AbstractModule implements Listener {

  private static final char[] HEX = "0123456789abcdef".toCharArray();
  private static final String OBJECTIVE_NAME = "norladex";
  /**
   * Applies to the visible text of the title and of each line; the colour suffix is appended after
   * this cap.
   */
  private static final int MAX_VISIBLE_CHARS = 40;

  private final PlaceholderEngine placeholders;
  /**
   * One board per player, so each viewer's placeholders render independently. Boards are created
   * lazily in refresh.
   */
  private final Map<UUID, Scoreboard> boards = new HashMap<>();
  private final AnimatedText titleAnimation = new AnimatedText();

  private WorldFilter worldFilter;
  private List<String> lineTemplates;
  private boolean hideNumbers;

  public ScoreboardModule(NorlaDexPlugin plugin, PlaceholderEngine placeholders) {
    super(plugin);
    this.placeholders = placeholders;
  }

  @Override
  public String getConfigKey() {
    return "scoreboard";
  }

  @Override
  protected void loadSettings() {
    FileConfiguration cfg = plugin.getConfig();
    // A fresh filter is built on each load, so a reload replaces the previous world settings
    // instead of adding to them.
    worldFilter = new WorldFilter();
    worldFilter.load(cfg);
    lineTemplates = cfg.getStringList("scoreboard.lines");
    // Numbers are hidden unless the config sets this to false.
    hideNumbers = cfg.getBoolean("scoreboard.hide-numbers", true);
    titleAnimation.setFrames(cfg.getStringList("scoreboard.title"));
  }

  @Override
  protected void onEnable() {
    Bukkit.getPluginManager().registerEvents(this, plugin);
  }

  @Override
  protected void onDisable() {
    HandlerList.unregisterAll(this);
    ScoreboardManager manager = Bukkit.getScoreboardManager();
    if (manager != null) {
      for (Player player : Bukkit.getOnlinePlayers()) {
        player.setScoreboard(manager.getMainScoreboard());
      }
    }
    boards.clear();
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    boards.remove(event.getPlayer().getUniqueId());
  }

  @Override
  public void refresh() {
    ScoreboardManager manager = Bukkit.getScoreboardManager();
    // Bukkit may return null before the first world is loaded; refresh then does nothing for that
    // run.
    if (manager == null) {
      return;
    }

    // Advanced once per refresh, not once per player, so every viewer sees the same frame.
    titleAnimation.tick();

    for (Player player : Bukkit.getOnlinePlayers()) {
      if (!worldFilter.isAllowed(player.getWorld().getName())) {
        continue;
      }

      Scoreboard board = boards.computeIfAbsent(player.getUniqueId(), id -> {
        Scoreboard newBoard = manager.getNewScoreboard();
        Objective objective = newBoard.registerNewObjective(OBJECTIVE_NAME, "dummy", "NorlaDex");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        return newBoard;
      });

      // Assigned on every refresh, so a player who was given another scoreboard is switched back
      // to this one.
      player.setScoreboard(board);

      Objective objective = board.getObjective(OBJECTIVE_NAME);
      // Recreates the objective if the board no longer has it, so the code below never works with
      // null.
      if (objective == null) {
        objective = board.registerNewObjective(OBJECTIVE_NAME, "dummy", "NorlaDex");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
      }

      String title = placeholders.resolve(titleAnimation.current(), player);
      // An empty resolved title is replaced by a single space instead of being left empty.
      objective.setDisplayName(title.isEmpty() ? " " : cap(title, MAX_VISIBLE_CHARS));

      // Nettoie les lignes précédentes afin de n'afficher que le rendu courant.
      for (String entry : board.getEntries()) {
        board.resetScores(entry);
      }

      // Scores count down from size to 1, so the first template gets the highest score and sits at
      // the top. For example, three lines get scores 3, 2 and 1.
      int size = lineTemplates.size();
      for (int i = 0; i < size; i++) {
        String resolved = placeholders.resolve(lineTemplates.get(i), player);
        String entry = uniqueEntry(resolved, i);
        Score score = objective.getScore(entry);
        score.setScore(size - i);
        if (hideNumbers) {
          ScoreNumberFormatUtil.hideNumber(score);
        }
      }
    }
  }

  /**
   * Génère une clé d'entrée unique pour l'index de ligne donné. Nécessaire car les lignes
   * de scoreboard sont identifiées par leur texte et deux lignes identiques écraseraient
   * l'une l'autre. Un suffixe de codes couleurs invisibles encodant {@code lineIndex} est
   * ajouté au texte visible, donnant un identifiant unique et stable.
   */
  private String uniqueEntry(String visibleText, int lineIndex) {
    // Two hex digits, low digit first. Index 5 gives "§5§0§r" and index 17 gives "§1§1§r". Indices
    // 0 to 255 get distinct suffixes; 256 yields the same suffix as 0.
    char c1 = HEX[lineIndex % 16];
    char c2 = HEX[(lineIndex / 16) % 16];
    String suffix = "§" + c1 + "§" + c2 + "§r";
    // The cap comes before the suffix, so two lines whose text matches in its first 40 characters
    // still get distinct entries.
    String base = cap(visibleText, MAX_VISIBLE_CHARS);
    return base + suffix;
  }

  private String cap(String text, int maxLength) {
    // Counts Java chars, so a 45-character string is cut to its first 40.
    return text.length() > maxLength ? text.substring(0, maxLength) : text;
  }
}
