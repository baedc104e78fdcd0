/*
 * An IntRangeValues variant whose computed value is maxValue minus the superclass result, so the
 * mapping runs in the opposite direction. computeProgress passes the value's offset from minValue
 * to computeMax. Every Number argument must be an Integer, or the casts throw.
 */
package app.queue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melmeza.melmeza.preferences.IntRangeValues;
import net.melmeza.melmeza.preferences.ValueSlider;

public class RangePreference extends IntRangeValues {
  public RangePreference(
      @Nullable Integer minValue,
      @Nullable Integer maxValue,
      @Nullable Integer value,
      @NonNull Integer stepValue,
      @NonNull ValueSlider slider) {
    super(minValue, maxValue, value, stepValue, slider);
  }

  @Override
  public final int computeProgress(
      @NonNull Number minValue,
      @NonNull Number maxValue,
      @NonNull Number value,
      @NonNull Number stepValue) {
    // With minValue 2 and value 5, computeMax gets 3 together with the max and step.
    return this.computeMax(
        (Integer) value - (Integer) minValue,
        (Integer) maxValue,
        (Integer) stepValue);
  }

  @NonNull
  @Override
  public final Number computeValue(
      int max,
      @NonNull Number minValue,
      @NonNull Number maxValue,
      @NonNull Number stepValue) {
    // Hands the unboxed Integers to the Integer overload below, where the reversal is applied.
    return this.computeValue(
        max, (Integer) minValue, (Integer) maxValue, (Integer) stepValue);
  }

  @NonNull
  public final Integer computeValue(
      int max,
      @NonNull Integer minValue,
      @NonNull Integer maxValue,
      @NonNull Integer stepValue) {
    // If maxValue is 10 and the superclass returns 3, the result is 7; a larger superclass result
    // gives a smaller value.
    return (Integer) maxValue - (Integer) super.computeValue(max, minValue, maxValue, stepValue);
  }
}
