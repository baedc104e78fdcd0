/*
 * Maps seek bar positions to integer values in steps up from a minimum; computeValue delegates to
 * computeIntValue, which subclasses may override.
 */
package net.melmeza.melmeza.preferences;

import androidx.annotation.NonNull;

public class IntRangeValues extends SeekBarValueHelper {
    public IntRangeValues(Integer minValue, Integer maxValue, Integer stepValue, Integer defaultValue, ValueSlider valueSlider) {
        super(minValue, maxValue, stepValue, defaultValue, valueSlider);
    }

    @NonNull
    @Override
    public Number computeValue(int progress, @NonNull Number minValue, @NonNull Number maxValue, @NonNull Number stepValue) {
        return computeIntValue(progress, (Integer)minValue, (Integer)maxValue, (Integer)stepValue);
    }
    
    public Integer computeIntValue(int progress, @NonNull Integer minValue, @NonNull Integer maxValue, @NonNull Integer stepValue) {
        // Progress 4 with min 10 and step 5 gives 30.
        return minValue + (stepValue * progress);
    }

    @Override
    public final int computeMax(@NonNull Number maxValue, @NonNull Number minValue, @NonNull Number stepValue) {
        Integer maxValueInt = (Integer)maxValue;
        Integer minValueInt = (Integer)minValue;
        Integer stepValueInt = (Integer)stepValue;
        // Integer division drops a partial last step: min 0, max 10 and step 3 give 3 steps, so
        // the top value is 9. A step of 0 throws ArithmeticException.
        return (maxValueInt - minValueInt) / stepValueInt;
    }
}
