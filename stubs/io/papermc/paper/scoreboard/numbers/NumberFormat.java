// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package io.papermc.paper.scoreboard.numbers;

/** How a score's number is shown. */
public final class NumberFormat {

    private static final NumberFormat BLANK = new NumberFormat();

    private NumberFormat() {}

    /** No number at all. */
    public static NumberFormat blank() { return BLANK; }
}
