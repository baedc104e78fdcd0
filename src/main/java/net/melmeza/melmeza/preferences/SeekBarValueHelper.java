/*
 * Maps a numeric value onto a SeekBar's integer progress and back, using min, step and max held as
 * Numbers; subclasses supply the arithmetic. bindSeekBar sets the bar's range and position and
 * registers this helper as the bar's listener. setCurrentValue moves the bar when the value
 * changes elsewhere. User drags update the current value and notify the listener on each step. The
 * value is offered to trySetValue only when the touch ends.
 */
package net.melmeza.melmeza.preferences;

import android.widget.SeekBar;

public abstract class SeekBarValueHelper implements SeekBar.OnSeekBarChangeListener {

    public final Number minValue;
    public final Number stepValue;
    public final Number maxValue;
    public final ValueSlider listener;
    public abstract int computeMax(Number step, Number min, Number max);
    public abstract Number computeValue(int progress, Number min, Number step, Number max);
    /**
     * Null until bindSeekBar runs; while it is null, setCurrentValue only stores the value.
     */
    public SeekBar seekBar;
    /**
     * Last value from the user or from setCurrentValue, committed through trySetValue when
     * tracking stops.
     */
    public Number currentValue;

    public SeekBarValueHelper(Number min, Number step, Number max, Number value, ValueSlider listener) {
        minValue = min;
        stepValue = step;
        maxValue = max;
        this.listener = listener;
        currentValue = value;
    }

    public int computeProgress(Number value, Number min, Number step, Number max) {
        return computeMax(value, min, max);
    }

    public final void bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;

        if (seekBar != null) {
            var step = stepValue;
            var min = minValue;
            var max = maxValue;

            // The max is set before the progress so the position is not clamped to the bar's old
            // range.
            seekBar.setMax(computeMax(step, min, max));
            seekBar.setProgress(computeProgress(currentValue, min, step, max));
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    public final void setCurrentValue(Number value) {
        currentValue = value;

        var seekBar = this.seekBar;
        if (seekBar != null) {
            var step = stepValue;
            var max = maxValue;
            seekBar.setProgress(computeProgress(value, minValue, step, max));
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from bindSeekBar and setCurrentValue arrive with fromUser false, so
        // they do not echo back to the listener.
        if (fromUser) {
            var step = stepValue;
            var max = maxValue;
            var number = computeValue(progress, minValue, step, max);
            currentValue = number;

            listener.onValueChanged(number);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The commit happens once per drag rather than on every progress step. A tap with no
        // movement still commits the unchanged current value.
        listener.trySetValue(currentValue);
    }
}
