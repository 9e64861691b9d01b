package net.norladex.util;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Real-time TPS tracker using a circular buffer updated on every server tick.
 *
 * <h3>Mechanism</h3>
 * A {@link BukkitRunnable} repeating task fires at 1-tick intervals and
 * records {@code System.nanoTime()} into a fixed-size array indexed by a
 * rotating write pointer ({@code index}).  When the array is full, the
 * oldest timestamp is overwritten by the newest.
 *
 * <h3>TPS calculation</h3>
 * {@link #getTps()} computes the time span between the oldest and the most
 * recent recorded ticks, then divides the number of intervals ({@code filled - 1})
 * by that span in seconds to obtain the mean tick rate.  The result is capped
 * at {@code 20.0}.
 *
 * <h3>Window size</h3>
 * {@link #WINDOW} = 1 200 ticks ≈ 60 seconds, which gives a stable reading
 * that is not sensitive to short TPS spikes.
 *
 * <h3>Fallback value</h3>
 * Until at least 2 ticks have been recorded, {@link #getTps()} returns
 * {@code 20.0} to avoid displaying {@code 0.0} or a division-by-zero artifact
 * on startup.
 *
 * <h3>Lifecycle</h3>
 * The repeating task is started by {@link #start(Plugin)} and stopped by
 * {@link #stop()}.
 */
public class TpsTracker {

    /** Number of ticks sampled in the rolling window (60 seconds at 20 TPS). */
    private static final int WINDOW = 1200;

    /** Circular buffer of {@code System.nanoTime()} values recorded each tick. */
    private final long[] tickTimestamps = new long[WINDOW];

    /** Write pointer — index of the next slot to overwrite. */
    private int index = 0;

    /**
     * Number of valid entries in the buffer (saturates at {@link #WINDOW}).
     * Used to handle the startup phase before the buffer is full.
     */
    private int filled = 0;

    /**
     * The repeating Bukkit task that fires every tick.
     * {@code null} until {@link #start(Plugin)} is called,
     * and reset to {@code null} by {@link #stop()}.
     */
    private BukkitTask task;

    /**
     * Starts the tick-tracking task on the Bukkit scheduler.
     *
     * <p>Calling {@code start()} on an already-running tracker registers a
     * second task without stopping the first — call {@link #stop()} first if
     * a restart is needed.
     *
     * @param plugin plugin instance used to schedule the repeating task
     */
    public void start(Plugin plugin) {
        // A second start overwrites this field, leaving the first task running but no longer
        // cancellable by stop().
        task = new BukkitRunnable() {
            @Override
            public void run() {
                tickTimestamps[index] = System.nanoTime();
                // Wraps after 1200 slots, so the oldest timestamp is overwritten once the window
                // is full.
                index = (index + 1) % tickTimestamps.length;
                // Stops at WINDOW; from then on first and index point at the same slot, the oldest
                // sample.
                if (filled < tickTimestamps.length) filled++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Cancels the tick-tracking task registered by {@link #start(Plugin)}.
     * Safe to call even if {@code start()} was never called (no-op).
     */
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Computes the current mean TPS from the rolling tick buffer.
     *
     * <p>Formula:
     * <pre>
     *   tps = (filled - 1) / elapsed_seconds
     * </pre>
     * where {@code filled - 1} is the number of tick intervals recorded and
     * {@code elapsed_seconds} is the wall-clock span between the oldest and
     * newest sampled tick.
     *
     * <p>The result is capped at {@code 20.0}.
     *
     * <p>Returns {@code 20.0} if fewer than 2 ticks have been recorded yet,
     * or if the elapsed time is zero or negative (clock anomaly).
     *
     * @return estimated TPS in the range {@code (0.0, 20.0]}
     */
    public double getTps() {
        // One timestamp gives no interval, so 20.0 is returned rather than dividing by zero.
        if (filled < 2) return 20.0;
        int last = (index - 1 + tickTimestamps.length) % tickTimestamps.length;
        // Example while filling: index 10, filled 10 gives first 0; once full, index 7 gives first
        // 7, the oldest slot.
        int first = (index - filled + tickTimestamps.length) % tickTimestamps.length;
        long newest = tickTimestamps[last];
        long oldest = tickTimestamps[first];
        double seconds = (newest - oldest) / 1_000_000_000.0;
        if (seconds <= 0.0) return 20.0;
        // Example: 1200 samples spanning 66 seconds gives 1199 / 66 ≈ 18.2 TPS.
        double tps = (filled - 1) / seconds;
        // Capped because scheduler jitter can make short spans read slightly above 20.
        return Math.min(20.0, tps);
    }
}
