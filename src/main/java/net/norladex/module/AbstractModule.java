/*
 * Gives modules an idempotent enable/disable lifecycle around a single flag. enable loads settings
 * and then runs the subclass hook. disable runs its hook, and repeated calls return without doing
 * anything.
 */
package net.norladex.module;

import net.norladex.NorlaDexPlugin;

public abstract class AbstractModule implements Module {

  protected final NorlaDexPlugin plugin;
  private boolean enabled = false;

  protected AbstractModule(NorlaDexPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public final void enable() {
    if (enabled) {
      return;
    }
    loadSettings();
    onEnable();
    // The flag is set only after onEnable returns, so an exception there leaves the module marked
    // disabled.
    enabled = true;
  }

  @Override
  public final void disable() {
    if (!enabled) {
      return;
    }
    onDisable();
    enabled = false;
  }

  @Override
  public final void reloadSettings() {
    loadSettings();
  }

  protected abstract void loadSettings();

  protected abstract void onEnable();

  protected abstract void onDisable();
}
