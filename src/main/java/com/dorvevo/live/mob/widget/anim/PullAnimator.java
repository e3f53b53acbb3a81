package com.dorvevo.live.mob.widget.anim;

/**
 * Moves a pulled offset back toward its rest position, one animation step at a time.
 */
public class PullAnimator {

    /**
     * Covers a quarter of the remaining distance, at least one pixel, and never overshoots. For
     * example offset 100 with target 0 gives 75, then 56.25.
     */
    public float step(float offset, float target) {
        float delta = (target - offset) / 4;
        if (Math.abs(delta) < 1) {
            return target;
        }
        return offset + delta;
    }
}
