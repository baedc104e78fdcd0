/*
 * Singleton that records threshold timestamps from incoming samples and keeps each pair's shortest
 * start-to-end time. Each sample is written into two-slot value and time arrays shared with a
 * DoubleLinearMapping. For thresholds that pass the mapping's isZero test, the interpolated time
 * is stored on the threshold, which updates pairs ending there. The mapping also serves as the
 * lock for these updates. ObdStateMachine HIGH events and every engine state change reset pair
 * durations, and each connection callback persists every pair.
 */
package app.sensors;

import android.content.Context;

import math.curve.DoubleLinearMapping;
import app.main.EngineStateTracker;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import app.main.ConnectionCallback;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.main.ObdStateMachine;
import net.melmeza.melmeza.system.app.MelmezaApp;
import app.notification.NotificationStyle;
import app.vehicle.sensor.SpeedSensorAccel;
import app.vehicle.sensor.ValueListener;
import timing.Timestamp;

public final class SensorHub implements SignalListener, ConnectionCallback, ValueListener
{
    /**
     * Created when the class loads, so the registrations in the constructor happen once.
     */
    public static final SensorHub INSTANCE = new SensorHub();
    /**
     * Slot 0 holds the previous sample and slot 1 the latest; lastTimes uses the same layout, in
     * nanoseconds.
     */
    public final Float[] currentValues;
    public final Long[] lastTimes;
    /**
     * Reads both arrays and is also the monitor for threshold and pair updates.
     */
    public final DoubleLinearMapping lock;
    public Threshold[] thresholds;
    public ValuePair[] pairs;

    public SensorHub() {
        super();

        // Both slots start at zero, so the first sample is paired with a zero value at time zero.
        this.currentValues = new Float[] { 0.0f,  0.0f };
        this.lastTimes =     new Long[]  { 0L, 0L };

        this.lock = new DoubleLinearMapping(this.currentValues, this.lastTimes);
        this.thresholds = new Threshold[0];
        this.pairs = new ValuePair[0];

        ObdStateMachine.INSTANCE.addListener(this);
        EcuManager.INSTANCE.observers.addWeak(this);
        SpeedSensorAccel.observers.addWeak(this);
        // Every engine state change also clears the timings.
        EngineStateTracker.INSTANCE.addListener(event -> onStateChange((SignalLevel) ((LevelEvent) event).value));
    }

    @Override
    public final void onEvent(final Object obj) {
        // Other levels leave the durations as they are.
        if (((LevelEvent) obj).value == SignalLevel.HIGH) {
            this.resetDurations();
        }
    }

    public final void onStateChange(SignalLevel state) {
        this.resetDurations();
    }

    @Override
    public final void onSample(final double value, final float current, Timestamp sample) {
        // The new value goes into slot 1 while slot 0 still holds the previous one, so the mapping
        // spans both samples.
        this.currentValues[1] = (Float) current;

        final long timestamp = sample.nanos;
        this.lastTimes[1] = timestamp;

        synchronized (this.lock) {
            for (final Threshold elm : this.thresholds) {
                if (((NotificationStyle) this.lock.first).isZero(elm.value)) {
                    DoubleLinearMapping interpolation = this.lock;
                    // Recomputed before each interpolation so it reflects the current slots.
                    interpolation.recompute();
                    Threshold.updateTimestamp(elm, ((DoubleLinearMapping) interpolation).interpolate(elm.value).longValue());
                }
            }
        }

        // Shifted only after the thresholds are processed, so the next sample is paired with this
        // one.
        this.currentValues[0] = this.currentValues[1];
        this.lastTimes[0] = this.lastTimes[1];
    }

    @Override
    public final void onConnection(MelmezaApp app, EcuConnection connection) {
        synchronized (this.lock) {
            for (final ValuePair pair : this.pairs) {
                pair.refresh(app);
            }
        }
    }

    /**
     * Prefers a pair from 0 to 100; among 0-60, 0-100 and 80-120 it returns 0-100. Without such a
     * pair it returns the first pair, and null when there are none.
     */
    public final ValuePair findBestPair() {
        for (final ValuePair pair : this.pairs) {
            final Threshold start = pair.start;
            if (start.value == 0.0f) {
                final Threshold end = pair.end;
                if (end.value == 100.0f) {
                    return pair;
                }
            }
        }

        if (this.pairs.length > 0) {
            return this.pairs[0];
        }

        return null;
    }

    public final void resetPair(Context context) {
        synchronized (this.lock) {
            final ValuePair pair = this.findBestPair();
            if (pair != null) {
                // Restores the sentinel of 99000000000 ns, that is 99 s, so any later positive
                // duration below it is accepted.
                pair.minDuration = 99000000000L;
                // Unlike resetDurations, this also resets the store and persists the pair.
                pair.parameter.preference.reset();
                pair.parameter.store.reset();
                pair.refresh(context);
            }
        }
    }

    public final void resetDurations() {
        synchronized (this.lock) {
            for (final ValuePair pair : this.pairs) {
                pair.minDuration = 99000000000L;
                pair.parameter.preference.reset();
            }
        }
    }
}
