/*
 * Drives every timing run from the stream of speed readings. onResult records each sample and
 * updates the phase flags through the subclass's isAtLimit and isRising tests; it calls beginPhase
 * when a run is armed and endPhase when measuring starts. While measuring, it integrates distance
 * between consecutive samples, hands each step to accumulate, and stops once shouldContinue
 * returns false. Stopping persists every parameter and unregisters the test; leaving the test's
 * mode also stops it. lastTimes and lastSpeeds keep the previous sample in slot 0 and the current
 * one in slot 1.
 */
package app.timing;

import app.ui.util.AppUtils;

import app.sensors.CardType;
import app.sensors.Modes;

import app.vehicle.sensor.AccelBase;
import app.vehicle.sensor.MathUtil;

import app.callbacks.ListenerAdapter;

import timing.Timestamp;

import app.maps.loader.MapsHelper;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.protocol.DataHandler;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.app.MelmezaApp;

public abstract class TimedMotionTest extends AccelBase implements DataHandler {
    /**
     * Set once by stop; after that, onResult ignores all input.
     */
    public boolean stopped;
    public int phaseFlags;
    public ListenerAdapter listener;

    public final CardType mode;
    /**
     * Held weakly so a running test does not keep the activity alive.
     */
    public final WeakReference activityRef;
    /**
     * Every result this test writes; cleared on arming and persisted on finish.
     */
    public final Parameter[] parameters;

    public final Long[] lastTimes;
    public final Float[] lastSpeeds;

    public TimedMotionTest(net.melmeza.melmeza.parameters.Parameter source, final MainActivity activity, CardType mode, Parameter... parameters) {
        super(source);
        this.lastTimes = new Long[] { 0L, 0L };
        this.lastSpeeds = new Float[] { 0.0f, 0.0f };
        this.mode = mode;
        this.activityRef = new WeakReference(activity);
        this.parameters = parameters;
    }

    // Flags
    // 1 - at the start limit
    // 2 - armed
    // 4 - past the start limit
    // 8 - measuring
    @Override
    public final synchronized void onResult(byte[] datum, Timestamp event) {
        if (!stopped) {
            // A reading that arrives after the app has left this test's mode ends the run instead
            // of being processed.
            if (Modes.isMode(this.mode)) {
                float paramValue = paramSource.value.floatValue();
                long timestamp = event.nanos;

                this.lastSpeeds[1] = paramValue;
                this.lastTimes[1] = timestamp;

                // Clear at-limit and past-limit flags.
                this.phaseFlags &= ~(4 | 1);

                if (this.isAtLimit(paramValue)) {
                    this.phaseFlags |= 1;
                }

                if (this.isRising(paramValue)) {
                    this.phaseFlags |= 4;
                }

                // Arming happens once per stay at the limit: later samples that are still at the
                // limit see flag 2 and skip this block.
                if ((this.phaseFlags & 1) != 0 && (this.phaseFlags & 2) == 0) {
                    this.phaseFlags |= 2;
                    // Clear measuring flag.
                    this.phaseFlags &= ~8;
                    this.beginPhase();
                }

                // Measuring starts when flags 2 and 4 are both set, for example when a test armed
                // at 0 km/h now reads a positive speed. Clearing flag 2 lets a return to the limit
                // arm again, which clears flag 8 and restarts the run.
                if ((this.phaseFlags & 8) == 0 && (this.phaseFlags & 6) == 6) {
                    this.phaseFlags |= 8;
                    // Clear armed flag.
                    this.phaseFlags &= ~2;
                    this.endPhase();
                }

                if ((this.phaseFlags & 8) != 0) {
                    // sample holds the previous point, or the start point endPhase has just set.
                    // dTime is in nanoseconds, and dividing by 3.6E12 gives hours, clamped at 0 so
                    // an out-of-order timestamp adds no distance; 100 ms, for example, is about
                    // 2.78e-5 h.
                    long dTime = timestamp - this.sample.timestamp;

                    // 3.6E12 nanoseconds in an hour
                    double dDistance = MathUtil.trapezoidArea(paramValue,
                            sample.speed, (Math.max(dTime / 3.6E12, 0.0)));

                    sample.timestamp = timestamp;
                    sample.speed = paramValue;
                    // accumulate runs before the slots shift below, so subclasses still see both
                    // the previous and the current sample.
                    this.accumulate(dDistance, paramValue, timestamp);

                    if (!shouldContinue(timestamp, paramValue)) {
                        stop();
                    }
                }

                // The current sample moves into slot 0 on every reading, measuring or not, so the
                // next call always has a previous sample.
                this.lastSpeeds[0] = this.lastSpeeds[1];
                this.lastTimes[0] = this.lastTimes[1];
            } else {
                stop();
            }
        }
    }

    public abstract boolean isRising(float value);
    public abstract boolean isAtLimit(float value);

    // timestamp is in nanoseconds
    public abstract boolean shouldContinue(long timestamp, float value);

    public abstract void accumulate(double dDistance, float value, long timestamp);

    /**
     * Posts the start animation and clears live values; any subclass override of resetTimers is
     * also reached through this call.
     */
    public void beginPhase() {
        AppUtils.runOnMainThread(new AnimationTask(this, 0));

        resetTimers();
    }

    public void endPhase() {
        AppUtils.runOnMainThread(new AnimationTask(this, 1));
    }

    public void resetTimers() {
        for (Parameter p : this.parameters) {
            p.preference.reset();
        }
    }

    /**
     * Resets each parameter's live and stored value, then persists it; persist writes only if the
     * store still reports a change after that reset.
     */
    public final synchronized void saveParameters(Context app) {
        for (Parameter param : this.parameters) {
            param.preference.reset();
            param.store.reset();
            param.persist(app);
        }
    }

    /**
     * The unlocked check skips the lock once the test is stopped, and the second check under the
     * lock lets only one caller run finish. Removal from the listener's list happens outside the
     * lock.
     */
    public final void stop() {
        if (!stopped) {
            synchronized (this) {
                if (!stopped) {
                    stopped = true;
                    this.finish(MapsHelper.app);
                }
            }
            ListenerAdapter listener = this.listener;
            if (listener != null) {
                ((SyncList) listener.target).removeItem(this);
            }
        }
    }

    /**
     * Cancels the animation and persists each parameter whose store has changed.
     */
    public final synchronized void finish(MelmezaApp app) {
        AppUtils.runOnMainThread(new AnimationTask(this, 1));

        for (Parameter param : this.parameters) {
            param.persist(app);
        }
    }
}
