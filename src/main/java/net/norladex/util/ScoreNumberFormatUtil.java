package net.norladex.util;

import java.lang.reflect.Method;

import org.bukkit.scoreboard.Score;

/**
 * Utility class that hides the sidebar score number (red digits) via
 * reflection where the server supports it.
 *
 * <h3>Compatibility strategy (reflection-based)</h3>
 * <ul>
 *   <li>If Paper's {@code io.papermc.paper.scoreboard.numbers.NumberFormat} and
 *       {@code Score.numberFormat(NumberFormat)} are available,
 *       {@code NumberFormat.blank()} is retrieved once via reflection and
 *       applied to the score. The digit is simply not rendered.</li>
 *   <li>Otherwise {@link #hideNumber} returns {@code false} and does nothing.</li>
 * </ul>
 *
 * <h3>Reflection resolution</h3>
 * All reflective lookups are performed once and cached in static fields.
 */
public final class ScoreNumberFormatUtil {

    /** Guard flag: {@code true} once {@link #resolve()} has run. */
    private static volatile boolean resolved = false;

    /** Reflected {@code Score.numberFormat(NumberFormat)} method, or {@code null}. */
    private static Method numberFormatSetter;

    /** {@code NumberFormat.blank()} static instance, or {@code null}. */
    private static Object blankInstance;

    private ScoreNumberFormatUtil() {}

    /**
     * Hides the sidebar number (red digit) on the given score entry.
     *
     * <p>Where available this calls {@code Score.numberFormat(NumberFormat.blank())}
     * via reflection. Otherwise it returns {@code false} without doing anything.
     *
     * @param score the score entry to modify
     * @return {@code true} if the number was hidden natively; {@code false} if the
     *         feature is unavailable or the call failed
     */
    public static boolean hideNumber(Score score) {
        resolve();
        // Both must be non-null, since either lookup can fail on its own.
        if (numberFormatSetter != null && blankInstance != null) {
            try {
                numberFormatSetter.invoke(score, blankInstance);
                return true;
            } catch (Exception ignored) {
                // A failed call on one score is reported per call; the cached lookup is kept for
                // later scores.
                return false;
            }
        }
        return false;
    }

    /**
     * One-time resolution of the reflected API methods.
     * Safe to call from any thread — the {@code synchronized} block ensures
     * that the fields are written exactly once.
     */
    private static synchronized void resolve() {
        if (resolved) return;
        // Set first so missing Paper classes are probed only once per server run.
        resolved = true;
        try {
            Class<?> numberFormatClass = Class.forName("io.papermc.paper.scoreboard.numbers.NumberFormat");
            Method blankMethod = numberFormatClass.getMethod("blank");
            // blank() is static, so it is invoked with a null target and the single instance is
            // shared by every score.
            blankInstance = blankMethod.invoke(null);
            numberFormatSetter = Score.class.getMethod("numberFormat", numberFormatClass);
        } catch (Throwable ignored) {
            numberFormatSetter = null;
            blankInstance = null;
        }
    }
}
