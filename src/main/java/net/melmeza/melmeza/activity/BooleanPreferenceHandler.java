/*
 * Turns a boolean preference into a timer switch: each change stops the tune connection, then true
 * installs a fresh TimerState and false clears it.
 */
package net.melmeza.melmeza.activity;

import app.maps.loader.MapsHelper;
import app.timer.TimedTuneConnection;
import app.timer.TimerState;

public final class BooleanPreferenceHandler extends PreferenceChangeHandler {

    @Override
    public final void apply(TimedTuneConnection tune, Object newValue) {
        boolean enable = (Boolean) newValue;
        tune.stop();
        tune.timerState = enable ? new TimerState(tune, MapsHelper.app) : null;
    }
}
