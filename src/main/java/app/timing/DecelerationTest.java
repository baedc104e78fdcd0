/*
 * Times a stop from a set speed. The shared motion-test loop arms this test while speed is at or
 * above the configured threshold and starts measuring when speed drops below it. endPhase
 * interpolates the moment the threshold was crossed, and each later step adds distance. When speed
 * first reads exactly zero, distance, duration, average and peak deceleration are written once,
 * and logging continues for three seconds of standstill before the run stops. The nested
 * preference holds the threshold in km/h, and the nested dialog shows and edits it.
 */
package app.timing;

import app.listeners.Units;

import app.ui.util.AppUtils;

import app.sensors.CardType;

import app.vehicle.sensor.SpeedSample;

import app.fuel.dialog.GenericClickListener;

import app.auth.AccountDialogClickListener;

import math.curve.DoubleLinearMapping;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.NegativeButtonDialog;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

public class DecelerationTest extends TimedMotionTest {
    /**
     * The threshold is read once from the preference when the test is built, so later edits affect
     * only tests built afterwards.
     */
    public final float threshold;
    /**
     * Distance added since the threshold crossing; endPhase clears it.
     */
    public double totalDistance;
    /**
     * Timestamp at which speed crossed the threshold, the start of the measured duration.
     */
    public long startDuration;
    /**
     * Timestamp of the first zero-speed sample of the current standstill, or 0 while moving. It
     * keeps results from being rewritten on later zero samples and starts the three-second tail.
     */
    public long stopTime;

    public final Parameter distanceParameter;
    public final Parameter durationParameter;
    public final Parameter decelAvgParameter;
    public final Parameter decelMaxParameter;
    /**
     * Maps the previous and current speed to their timestamps, so the threshold speed can be
     * turned into a crossing time.
     */
    public final DoubleLinearMapping decelTracker;

    /**
     * Smallest value read from settings since the last crossing; endPhase resets it to 0, so only
     * values below 0 are kept.
     */
    public float minValue;
    /**
     * Looked up without requiring it, so it can be null, which accumulate checks for.
     */
    public final net.melmeza.melmeza.parameters.Parameter settings;

    private DecelerationTest(net.melmeza.melmeza.parameters.Parameter source, final MainActivity activity) {
        this(source, activity,
                new Parameter(activity, "distance", activity.getString(2131952043),
                        Units.metreUnit, Float.class, Float.valueOf(999.0f), (byte)1),
                new Parameter(activity, "duration", activity.getString(2131951864),
                        Units.secondsUnit, Long.class, Long.valueOf(99000000000L), (byte)1),
                new Parameter(activity, "decelAvg", activity.getString(2131952096),
                        Units.gUnit, Float.class, Float.valueOf(0.0f), (byte)1),
                new Parameter(activity, "decelMax", activity.getString(2131952097),
                        Units.gUnit, Float.class, Float.valueOf(0.0f), (byte)1)
        );
    }

    private DecelerationTest(net.melmeza.melmeza.parameters.Parameter source, final MainActivity activity,
                             final Parameter distanceParam, final Parameter durationParam,
                             final Parameter decelAvgParam, final Parameter decelMaxParam) {
        super(source, activity, CardType.DECEL,
                distanceParam, durationParam,
                decelAvgParam, decelMaxParam
        );

        this.decelTracker = new DoubleLinearMapping(this.lastSpeeds, this.lastTimes);
        this.distanceParameter = distanceParam;
        this.durationParameter = durationParam;
        this.decelAvgParameter = decelAvgParam;
        this.decelMaxParameter = decelMaxParam;

        DecelerationPreference preference = new DecelerationPreference(activity, 0);
        this.threshold = (Float) preference.getNumberValue();
        this.settings = ParameterRegistry.instance.get("VSS$LNGA", false);
    }

    // In the decelerating phase, the test resets to a high speed
    @Override
    public final boolean isRising(float value) {
        return value < this.threshold;
    }

    @Override
    public final boolean isAtLimit(float value) {
        return value >= this.threshold;
    }

    // Continue logging for another 3 seconds after vehicle has stopped
    @Override
    public final boolean shouldContinue(long timestamp, float value) {
        return value > 0.0f || timestamp - this.stopTime < 3000000000L; // 3 seconds
    }

    @Override
    public final void accumulate(double distanceDiff, float value, long timestamp) {
        if (settings != null) {
            float settingsValue = settings.value.floatValue();
            if (minValue > settingsValue)
                minValue = settingsValue;
        }

        this.totalDistance += distanceDiff;
        // Only an exact float zero counts as stopped; any non-zero reading clears stopTime, so a
        // later stop is timed afresh.
        if (value == 0.0f) {
            if (this.stopTime == 0L) {
                this.stopTime = timestamp;
                // dT is in nanoseconds, measured from the interpolated threshold crossing.
                long dT = this.stopTime - this.startDuration;
                this.distanceParameter.update(this.totalDistance);
                this.durationParameter.update(dT);
                // The average below turns km/h into m/s by dividing by 3.6 and nanoseconds into
                // seconds with the factor 1e9, then divides by gravity. A 100 km/h threshold and a
                // dT of 3 seconds give 100e9 / (3e9 × 3.6 × 9.80665) ≈ 0.944, stored as −0.944 g.
                this.decelMaxParameter.update(this.minValue);
                // 9.80665 m/s^2 standard gravity
                this.decelAvgParameter.update(-this.threshold * 1000000000.0f /
                        (dT * 3.6f * 9.80665f));
            }
        } else {
            this.stopTime = 0L;
        }
    }

    @Override
    public final void endPhase() {
        AppUtils.runOnMainThread(new AnimationTask(this, 1));

        this.decelTracker.recompute();
        // Passing the threshold speed to the speed-to-time mapping gives the moment, between the
        // previous and current sample, at which that speed was reached.
        this.startDuration = this.decelTracker.interpolate(this.threshold).longValue();
        this.stopTime = 0L;
        this.totalDistance = 0.0;
        this.minValue = 0.0f;
        // Integration in the same onResult call starts from this crossing point rather than from
        // the previous sample, so distance covers only the stretch below the threshold.
        this.sample = new SpeedSample(this.startDuration, this.threshold);
    }

    /**
     * Float preference holding the threshold speed, shown with the km/h formatter.
     */
    public static class DecelerationPreference extends FloatEditNumberPreference {
        public DecelerationPreference(final Context context, final int variant) {
            this(context);
        }

        private DecelerationPreference(final Context context) {
            super(context, 2131952442, AppUtils.getStringResource(2131952117));
        }

        /**
         * onPreferenceCreated and bindPreference apply identical setup and must stay in step.
         */
        @Override
        public final void onPreferenceCreated(Preference preference) {
            // The cast requires the created preference to be a number-edit preference; any other
            // type throws ClassCastException.
            Preferences$_EditNumberPreferenceWrapper._Preference base = (Preferences$_EditNumberPreferenceWrapper._Preference) preference;
            super.bindPreference(base);
            base.setTitle(2131952948);
            base.rangeResId = 2130903474;
            base.setFormatter(Units.kphUnit);
        }

        @Override
        public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference _Preference) {
            Preferences$_EditNumberPreferenceWrapper._Preference base = (Preferences$_EditNumberPreferenceWrapper._Preference) _Preference;
            super.bindPreference(base);
            base.setTitle(2131952948);
            base.rangeResId = 2130903474;
            base.setFormatter(Units.kphUnit);
        }
    }

    public static class DecelerationDialog extends NegativeButtonDialog {
        @Override
        public final AlertDialog.Builder createBuilder() {
            final Context context = this.requireContext();
            // Builds the dialog body: a title line, the current threshold, and a control whose
            // click listener receives this dialog, the preference and the threshold text view.
            final View v = View.inflate(context, 2131558498, null);
            TextView tw = (TextView) v.findViewById(2131362717);
            tw.setText(2131952948);
            // Selecting the title view lets a marquee TextView scroll text that is too long to
            // fit.
            tw.setSelected(true);

            final DecelerationPreference thresholdPrf = new DecelerationPreference(context, 0);
            final TextView thresholdTW = (TextView) v.findViewById(2131362424);
            thresholdTW.setText(formatValue((Float) thresholdPrf.getNumberValue()));

            v.findViewById(2131362156).setOnClickListener(
                    new GenericClickListener(this, thresholdPrf, thresholdTW, 4)
            );

            return super.createBuilder().setView(v)
                    .setTitle(2131952038)
                    .setPositiveButton(2131952628, new AccountDialogClickListener(this, 10));
        }

        /**
         * Formats a speed as the km/h value followed by the unit in square brackets.
         */
        public static String formatValue(final float value) {
            return new StringBuilder().append(Units.kphUnit.format(value))
                    .append(" [").append(Units.kphUnit.unit).append("]").toString();
        }
    }
}
