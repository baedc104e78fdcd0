package util;

/**
 * Number helpers shared by the converters, gauges and layouts.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /** value limited to min..max. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** value limited to min..max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
