/*
 * Maps seek bar positions to float values, where each step adds stepValue to the minimum.
 */
package net.melmeza.melmeza.preferences;

import androidx.annotation.NonNull;

public class FloatRangeValues extends SeekBarValueHelper {
    private FloatRangeValues(Float minValue, Float maxValue, Float stepValue, Float defaultValue, ValueSlider valueSlider) {
        super(minValue, maxValue, stepValue, defaultValue, valueSlider);
    }

    @NonNull
    @Override
    public final Number computeValue(int progress, @NonNull Number minValue, @NonNull Number maxValue, @NonNull Number stepValue) {
        // Progress 3 with min 0.5 and step 0.25 gives 1.25.
        return ((Float)minValue) + ((Float)stepValue * progress);
    }

    @Override
    public final int computeMax(@NonNull Number maxValue, @NonNull Number minValue, @NonNull Number stepValue) {
        // The cast truncates toward zero, so min 0, max 1 and step 0.3 give 3 steps, and the top
        // reachable value is about 0.9.
        return (int)((((Float)maxValue - (Float)minValue) / (Float)stepValue));
    }
}
