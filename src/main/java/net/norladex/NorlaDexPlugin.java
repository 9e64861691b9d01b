/*
 * Builds the plugin's object graph on enable: a TPS tracker and a tag manager feed a placeholder
 * engine, and the tab list and scoreboard modules use that engine to render text.
 * applyModuleStates rereads config.yml and pushes it into the engine and the tag manager. It then
 * enables, disables or reloads each module from its "<key>.enabled" flag and restarts the single
 * repeating task that reapplies teams and refreshes the enabled modules. The reload command calls
 * this same method, so config changes take effect through it. onDisable undoes these steps and
 * checks each field for null, so it still runs if onEnable did not finish.
 */
package net.norladex;

import net.norladex.command.NorlaDexCommand;
import net.norladex.listener.JoinListener;
import net.norladex.module.Module;
import net.norladex.module.ScoreboardModule;
import net.norladex.module.TabListModule;
import net.norladex.placeholder.PlaceholderEngine;
import net.norladex.tag.TagManager;
import net.norladex.util.TpsTracker;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class NorlaDexPlugin extends JavaPlugin {

  private TpsTracker tpsTracker;
  private TagManager tagManager;
  private PlaceholderEngine placeholderEngine;
  private TabListModule tabModule;
  private ScoreboardModule scoreboardModule;
  private NorlaDexCommand commandHandler;

  private BukkitTask refreshTask;

  @Override
  public void onEnable() {
    // Writes the bundled config.yml only when none exists yet, so the reloadConfig in
    // applyModuleStates has a file to read.
    saveDefaultConfig();

    tpsTracker = new TpsTracker();
    tpsTracker.start(this);

    tagManager = new TagManager(getDataFolder(), getLogger());
    // Construction order matters: the engine takes the tag manager and TPS tracker, and both
    // modules below take the engine.
    placeholderEngine = new PlaceholderEngine(tagManager, tpsTracker);

    tabModule = new TabListModule(this, placeholderEngine);
    scoreboardModule = new ScoreboardModule(this, placeholderEngine);

    // Must come after both modules exist because it toggles them, and it also starts the first
    // refresh task.
    applyModuleStates();

    Bukkit.getPluginManager().registerEvents(new JoinListener(this, tagManager), this);
    commandHandler = new NorlaDexCommand(this, tagManager);

    getLogger().info("NorlaDex actif.");
  }

  @Override
  public void onDisable() {
    if (refreshTask != null) {
      refreshTask.cancel();
    }
    if (tabModule != null && tabModule.isEnabled()) {
      tabModule.disable();
    }
    if (scoreboardModule != null && scoreboardModule.isEnabled()) {
      scoreboardModule.disable();
    }
    if (tpsTracker != null) {
      tpsTracker.stop();
    }
  }

  public void applyModuleStates() {
    // Rereads from disk first, so a reload picks up edits made while the server runs.
    reloadConfig();
    placeholderEngine.loadFromConfig(getConfig());
    tagManager.loadFromConfig(getConfig());

    applyModuleState(tabModule, "tab");
    applyModuleState(scoreboardModule, "scoreboard");

    restartRefreshTaskIfNeeded();
  }

  private void applyModuleState(Module module, String configKey) {
    // A missing key counts as enabled. For example, "tab.enabled: false" turns a running module
    // off, and true on an already running module only reloads its settings.
    boolean shouldBeEnabled = getConfig().getBoolean(configKey + ".enabled", true);
    if (shouldBeEnabled && !module.isEnabled()) {
      module.enable();
    } else if (!shouldBeEnabled && module.isEnabled()) {
      module.disable();
    } else if (shouldBeEnabled) {
      module.reloadSettings();
    }
  }

  private void startRefreshTask() {
    // A value of 0 or less becomes 1 tick. The default of 20 ticks is about once per second at 20
    // TPS.
    int intervalTicks = Math.max(1, getConfig().getInt("general.update-interval-ticks", 20));
    // The first run comes 20 ticks after scheduling and then repeats every intervalTicks. Teams
    // are applied to every online player before the modules redraw.
    refreshTask = new BukkitRunnable() {
      @Override
      public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
          tagManager.applyTeam(player);
        }
        if (tabModule.isEnabled()) {
          tabModule.refresh();
        }
        if (scoreboardModule.isEnabled()) {
          scoreboardModule.refresh();
        }
      }
    }.runTaskTimer(this, 20L, intervalTicks);
  }

  private void restartRefreshTaskIfNeeded() {
    // The old timer is cancelled first, so repeated reloads never leave several refresh tasks
    // running.
    if (refreshTask != null) {
      refreshTask.cancel();
    }
    startRefreshTask();
  }

  public TabListModule getTabModule() {
    return tabModule;
  }

  public ScoreboardModule getScoreboardModule() {
    return scoreboardModule;
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // The return value comes from the handler, which decides whether the server shows its usage
    // text.
    return commandHandler.handle(sender, args);
  }
}
