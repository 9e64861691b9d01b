package net.norladex.util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Filters worlds on which the plugin is active.
 *
 * <h3>Modes</h3>
 * <ul>
 *   <li><b>Blacklist mode</b> (default): if {@code enabled-worlds} is empty,
 *       all worlds are allowed except those listed in {@code disabled-worlds}.</li>
 *   <li><b>Whitelist mode</b>: if {@code enabled-worlds} is non-empty, only
 *       the listed worlds are active.
 *       {@code disabled-worlds} still takes priority over {@code enabled-worlds},
 *       so a world can be excluded even in whitelist mode.</li>
 * </ul>
 *
 * <h3>Evaluation order</h3>
 * <ol>
 *   <li>If the world is in {@code disabled-worlds} → <b>denied</b> (always takes priority).</li>
 *   <li>If {@code enabled-worlds} is non-empty and the world is NOT in it → <b>denied</b>.</li>
 *   <li>Otherwise → <b>allowed</b>.</li>
 * </ol>
 *
 * <p>Call {@link #load(org.bukkit.configuration.file.FileConfiguration)} to
 * (re)read the world lists; the backing sets are replaced, not mutated.
 */
public class WorldFilter {

    private Set<String> enabledWorlds   = new HashSet<>();
    private Set<String> disabledWorlds  = new HashSet<>();
    private boolean     whitelistMode   = false;

    /**
     * Reads world lists from {@code config.yml} and determines the filter mode.
     *
     * <p>Whitelist mode is active if and only if {@code enabled-worlds} is
     * non-empty after loading. In that case, only listed worlds (minus any
     * also present in {@code disabled-worlds}) are processed.
     *
     * @param cfg the loaded plugin config (path: {@code worlds.*})
     */
    public void load(FileConfiguration cfg) {
        // Sets are rebuilt on each load, so worlds removed from the config stop applying; names
        // are compared exactly, case included.
        enabledWorlds  = new HashSet<>(cfg.getStringList("worlds.enabled-worlds"));
        disabledWorlds = new HashSet<>(cfg.getStringList("worlds.disabled-worlds"));
        // Mode is derived only from the enabled list; a whitelist with no entries means every
        // world is allowed.
        whitelistMode  = !enabledWorlds.isEmpty();
    }

    /**
     * Determines whether the plugin should operate in the given world.
     *
     * <p>Checks are applied in order; the first matching rule wins:
     * <ol>
     *   <li>{@code disabled-worlds} always blocks the world, even in whitelist mode.</li>
     *   <li>In whitelist mode, only worlds explicitly listed in {@code enabled-worlds}
     *       are allowed.</li>
     *   <li>In blacklist mode (empty {@code enabled-worlds}), every world is allowed
     *       except those in {@code disabled-worlds}.</li>
     * </ol>
     *
     * @param worldName the name of the world to check (case-sensitive)
     * @return {@code true} if the world is in scope, {@code false} if it should be ignored
     */
    public boolean isAllowed(String worldName) {
        // The disabled list is checked first so it overrides the whitelist when a world appears in
        // both.
        if (disabledWorlds.contains(worldName)) return false;
        if (whitelistMode)                      return enabledWorlds.contains(worldName);
        return true;
    }
}
