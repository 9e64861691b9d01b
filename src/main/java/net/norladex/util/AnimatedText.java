package net.norladex.util;

import java.util.Collections;
import java.util.List;

/**
 * Holds a list of animation frames for a text line.
 * Advances frame-by-frame on each tick.
 */
public class AnimatedText {

    /**
     * Starting with one blank frame means current() works before setFrames is ever called.
     */
    private List<String> frames = Collections.singletonList("");
    private int index = 0;

    /**
     * Replaces the animation frames.
     * If the current index would be out of bounds with the new frame list,
     * it is reset to {@code 0}.
     *
     * @param frames new frame list; {@code null} or empty falls back to one blank frame
     */
    public void setFrames(List<String> frames) {
        // The given list is kept by reference, not copied, so later changes to it change the
        // animation.
        this.frames = (frames == null || frames.isEmpty()) ? Collections.singletonList("") : frames;
        // Keeps index valid when the new list is shorter, e.g. index 4 with a 3-frame list
        // restarts at 0.
        if (index >= this.frames.size()) index = 0;
    }

    /**
     * Returns the currently active frame string without advancing the index.
     *
     * @return the raw (uncolored) frame string at the current index
     */
    public String current() {
        return frames.get(index);
    }

    /**
     * Advances the animation to the next frame, wrapping back to {@code 0}
     * after the last frame.
     * Does nothing if there is only one frame.
     */
    public void tick() {
        if (frames.size() > 1) {
            // Example with 3 frames: 0, 1, 2, then 0 again.
            index = (index + 1) % frames.size();
        }
    }
}
