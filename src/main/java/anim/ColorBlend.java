/*
 * Interpolates ARGB colors channel by channel.
 */
package anim;

import android.graphics.Color;

/**
 * Mixes two colors.
 */
public abstract class ColorBlend {

    /**
     * The color fraction of the way from start to end, each ARGB component mixed linearly (0 gives
     * start, 1 gives end).
     */
    public static int blend(float fraction, int start, int end) {
        // Each channel is rounded to the nearest int; for example, red going from 255 to 0 at
        // fraction 0.5 gives 127.5, which rounds to 128.
        return Color.argb(
                Math.round(Color.alpha(start) + (Color.alpha(end) - Color.alpha(start)) * fraction),
                Math.round(Color.red(start) + (Color.red(end) - Color.red(start)) * fraction),
                Math.round(Color.green(start) + (Color.green(end) - Color.green(start)) * fraction),
                Math.round(Color.blue(start) + (Color.blue(end) - Color.blue(start)) * fraction));
    }
}
