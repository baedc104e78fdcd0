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
}
