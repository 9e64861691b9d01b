package net.norladex.util;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

/**
 * Utility class that abstracts {@code Player.getPing()} across server versions.
 *
 * <p>If {@code Player.getPing()} exists it is called directly. Otherwise the
 * plugin falls back to {@code Player.spigot().getPing()} via reflection
 * (handled entirely inside {@link #resolve(Player)}).
 *
 * <p>The lookup is performed once and cached in static fields.
 */
public final class PingUtil {

    /** Guard flag: {@code true} once {@link #resolve(org.bukkit.entity.Player)} has run. */
    private static volatile boolean resolved = false;

    /** Direct {@code Player.getPing} method, or {@code null} if unavailable. */
    private static Method directMethod;

    /** {@code Player.spigot} accessor (fallback path), or {@code null}. */
    private static Method spigotAccessor;

    /** {@code getPing} method on the spigot handle (fallback path), or {@code null}. */
    private static Method spigotPingMethod;

    private PingUtil() {}

    /**
     * Returns the player's ping in milliseconds.
     *
     * <p>Calls {@code Player.getPing()} if available; otherwise the chain
     * {@code Player.spigot() → getPing()} is used via reflection (resolved
     * once on the first call).
     *
     * <p>Returns {@code -1} if neither path is available or if the reflective
     * invocation throws.
     *
     * @param player target player (never {@code null})
     * @return ping in milliseconds, or {@code -1} if the API is unavailable
     */
    public static int getPing(Player player) {
        resolve(player);
        if (directMethod != null) {
            try {
                // The unboxing cast assumes getPing returns an int; any other type throws and
                // falls to the next path.
                return (int) directMethod.invoke(player);
            } catch (Exception ignored) {}
        }
        if (spigotAccessor != null && spigotPingMethod != null) {
            try {
                Object spigot = spigotAccessor.invoke(player);
                return (int) spigotPingMethod.invoke(spigot);
            } catch (Exception ignored) {}
        }
        // -1 is the "unknown" signal; callers must not display it as a real ping.
        return -1;
    }

    /**
     * One-time resolution of the available ping API via reflection.
     * Caches results in the static fields so subsequent calls skip the lookup.
     * Thread-safe: {@code synchronized} ensures fields are initialized exactly once.
     *
     * @param samplePlayer any player instance; used only to call {@code spigot()} if needed
     */
    private static synchronized void resolve(Player samplePlayer) {
        if (resolved) return;
        // Marked before the lookup so a failure is cached and not retried on later calls.
        resolved = true;
        try {
            directMethod = Player.class.getMethod("getPing");
        } catch (NoSuchMethodException ignored) {
            directMethod = null;
        }
        if (directMethod == null) {
            try {
                spigotAccessor = Player.class.getMethod("spigot");
                Object spigot = spigotAccessor.invoke(samplePlayer);
                // Looked up on the runtime class of one player's handle and reused for all players
                // afterwards.
                spigotPingMethod = spigot.getClass().getMethod("getPing");
            } catch (Exception ignored) {
                spigotAccessor   = null;
                spigotPingMethod = null;
            }
        }
    }
}
