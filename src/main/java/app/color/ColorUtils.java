/*
 * Converts Android color ints into float components in 0..1 by dividing each 8-bit channel by 255,
 * and builds color ints by blending two colors or from a hue position.
 */
package app.color;

import android.graphics.Color;

/**
 * Color ints as the float components GL takes.
 */
public abstract class ColorUtils {

    /**
     * Red, green and blue of color, 0..1.
     */
    public static float[] toRgb(int color) {
        // Example: 0xFFFF8800 gives {1.0, 0.533, 0.0}, since 0x88 is 136 and 136/255 is about
        // 0.533; alpha is dropped.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    /**
     * Red, green, blue and alpha of color, 0..1.
     */
    public static float[] toRgba(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f};
    }

    /**
     * Red, green and blue of a color string such as "#ff8800".
     */
    public static float[] parseColor(String color) {
        return toRgb(Color.parseColor(color));
    }

    /**
     * The color fraction of the way from start to end.
     */
    public static int blend(float fraction, int start, int end) {
        return anim.ColorBlend.blend(fraction, start, end);
    }

    /**
     * The fully saturated color at hue fraction of the color wheel (0 red, 1/3 green, 2/3 blue;
     * the whole part is dropped).
     */
    public static int hueColor(float hueFraction) {
        // Only the fractional part is kept, for negatives too: -0.25 has floor -1, so it becomes
        // 0.75, which is 270 degrees.
        float hue = hueFraction - (float) Math.floor(hueFraction);
        return Color.HSVToColor(new float[]{hue * 360f, 1f, 1f});
    }
}
