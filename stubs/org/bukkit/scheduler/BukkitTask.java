// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {

    /** The task does not run again. */
    void cancel();
}
