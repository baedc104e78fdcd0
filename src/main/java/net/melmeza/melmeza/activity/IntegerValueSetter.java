/*
 * Applies a new Integer preference value as the timer interval of a TimedTuneConnection. Without
 * timer state, the value is dropped.
 */
package net.melmeza.melmeza.activity;

import app.timer.TimedTuneConnection;

public final class IntegerValueSetter extends PreferenceChangeHandler {

    @Override
    public final void apply(TimedTuneConnection object, Object value) {
        int intValue = (Integer) value;
        var state = object.timerState;

        if (state != null) {
            state.interval = intValue;
        }
    }
}
