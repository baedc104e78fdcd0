/*
 * Stateless colour helpers built on android.graphics.Color: blend interpolates each ARGB channel
 * on its own, and hueColor picks a pure hue.
 */
package colors;

import android.graphics.Color;

/**
 * Colour arithmetic for the colour picker.
 */
public final class ColorMath {
    private ColorMath() {
    }

    /**
     * Mixes two colours channel by channel: fraction 0 gives from, 1 gives to.
     */
    public static int blend(float fraction, int from, int to) {
        return Color.argb(
                mix(fraction, Color.alpha(from), Color.alpha(to)),
                mix(fraction, Color.red(from), Color.red(to)),
                mix(fraction, Color.green(from), Color.green(to)),
                mix(fraction, Color.blue(from), Color.blue(to)));
    }

    /**
     * The fully saturated, fully bright colour at a hue given from 0 to 1 (0 and 1 are red).
     */
    public static int hueColor(float hue) {
        // The modulo maps hue 1 to 0, so both give red; a hue of 0.5 becomes 180 degrees, which is
        // cyan.
        return Color.HSVToColor(new float[] {hue * 360.0f % 360.0f, 1.0f, 1.0f});
    }

    private static int mix(float fraction, int from, int to) {
        // Rounds to the nearest int: from 0 to 255 at fraction 0.5 gives 127.5, which becomes 128.
        return Math.round(from + (to - from) * fraction);
    }
}
