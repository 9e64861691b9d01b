/*
 * Contract the plugin uses to toggle, reconfigure and redraw a display feature.
 */
package net.norladex.module;

public interface Module {

  String getConfigKey();

  boolean isEnabled();

  void enable();

  void disable();

  void reloadSettings();

  void refresh();
}
