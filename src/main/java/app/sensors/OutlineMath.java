package app.sensors;

public abstract class OutlineMath {
    public static final float baseOffset;

    static {
        // Reads the Modes values once, when this class is first loaded.
        baseOffset = Math.abs(Modes.SCALE_MIN) - Modes.SCALE_MAX / 2.0f;
    }

    public static float computeArcHeight(final float ratio) {
        final float span = Modes.SCALE_MAX;
        final float base = baseOffset;
        final float offset = ratio * span;

        // Height on a circle of radius 0.69 (0.4761 = 0.69^2), normalized to the radius
        float val = (float) Math.sqrt(0.4761f - Math.pow(base + offset, 2.0)) / 0.69f;
        // If base + offset exceeds 0.69 in magnitude, the square root yields NaN.
        float f2 = span - offset;
        // When more than 0.15 of the span remains, the height is damped further: 0.5 remaining
        // scales it by 0.85.
        if (f2 > 0.15f) {
            val *= 1.0f - f2 * 0.3f;
        }
        return val;
    }
}
