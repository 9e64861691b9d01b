package net.norladex.util;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

/**
 * Utility class that abstracts the tab-list header/footer API across
 * server versions via reflection.
 *
 * <h3>Compatibility strategy (reflection-based)</h3>
 * <ul>
 *   <li>If {@code Player.setPlayerListHeaderFooter(String, String)} exists,
 *       it is called directly (resolved once at first use).</li>
 *   <li>Otherwise the chain
 *       {@code Player.spigot() → setPlayerListHeaderFooter(String, String)}
 *       is used instead (resolved once via reflection).</li>
 *   <li><b>None of the above</b> — both methods remain {@code null} and
 *       {@link #set(Player, String, String)} silently does nothing.</li>
 * </ul>
 *
 * <h3>Thread safety</h3>
 * A single synchronized {@code resolve()} call initializes all fields
 * on first use.
 */
public final class HeaderFooterUtil {

    /** Guard flag: {@code true} once {@link #resolve(org.bukkit.entity.Player)} has run. */
    private static volatile boolean resolved = false;

    /** Direct {@code Player.setPlayerListHeaderFooter(String, String)} method, or {@code null}. */
    private static Method directMethod;

    /**
     * {@code Player.spigot()} accessor used to reach the spigot handle,
     * or {@code null} if unavailable or not needed.
     */
    private static Method spigotAccessor;

    /**
     * Reflected {@code setPlayerListHeaderFooter(String, String)} on the
     * spigot handle, or {@code null}.
     */
    private static Method spigotMethod;

    private HeaderFooterUtil() {}

    /**
     * Sends a tab-list header and footer to a single player.
     *
     * <p>The best available API is resolved automatically on the first call
     * and cached for all subsequent calls.
     *
     * <p>Any exception thrown by the reflective call is silently ignored —
     * a missing tab-list header is a cosmetic issue, not a critical one.
     *
     * @param player target player
     * @param header tab-list header text (may be an empty string)
     * @param footer tab-list footer text (may be an empty string)
     */
    public static void set(Player player, String header, String footer) {
        // Resolution needs a real player because the spigot handle class is only reachable from an
        // instance.
        resolve(player);
        if (directMethod != null) {
            try {
                directMethod.invoke(player, header, footer);
                // Return here so a successful direct call never also goes through the spigot path.
                return;
            } catch (Exception ignored) {}
        }
        // The spigot handle is fetched again per call rather than cached, since it belongs to each
        // player.
        if (spigotAccessor != null && spigotMethod != null) {
            try {
                Object spigot = spigotAccessor.invoke(player);
                spigotMethod.invoke(spigot, header, footer);
            } catch (Exception ignored) {}
        }
    }

    /**
     * One-time resolution of the available API methods via reflection.
     * The {@code synchronized} block ensures that fields are written exactly
     * once even if {@code set()} is called from multiple threads.
     *
     * @param samplePlayer any player instance used solely to call
     *                     {@code Player.spigot()} if needed
     */
    private static synchronized void resolve(Player samplePlayer) {
        if (resolved) return;
        // Set before the lookups, so a failed lookup is never retried; a missing API stays missing
        // until restart.
        resolved = true;

        // Try the direct method
        try {
            directMethod = Player.class.getMethod(
                    "setPlayerListHeaderFooter", String.class, String.class);
        } catch (NoSuchMethodException ignored) {
            directMethod = null;
        }

        // Fallback via the spigot handle
        if (directMethod == null) {
            try {
                spigotAccessor = Player.class.getMethod("spigot");
                Object spigot = spigotAccessor.invoke(samplePlayer);
                // The method is looked up on the handle's runtime class taken from the sample
                // player.
                spigotMethod = spigot.getClass().getMethod(
                        "setPlayerListHeaderFooter", String.class, String.class);
            } catch (Exception ignored) {
                spigotAccessor = null;
                spigotMethod   = null;
            }
        }
    }
}
