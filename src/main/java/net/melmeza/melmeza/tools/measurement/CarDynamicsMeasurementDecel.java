/*
 * Measures a braking run by comparing speeds against a threshold read from Settings. Each update
 * adds to distance and tracks the lowest longitudinal acceleration reading. On the first
 * zero-speed sample it writes the distance, duration, average and maximum deceleration results.
 * The integrator is loaded with the times and speeds series at construction; onFinish posts a UI
 * refresh and uses the integrator to set startSpeed and a one-shot decelAvgValue, which the next
 * update consumes as its step. setStartSpeed clears all per-run state before a run.
 */
package net.melmeza.melmeza.tools.measurement;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import shared.app.core.channels.Channel;
import shared.app.core.channels.Units;
import shared.app.core.settings.Settings;
import shared.app.core.tools.measurement.Measurement;
import shared.app.core.tools.measurement.MeasurementService;
import shared.app.core.tools.measurement.UiUpdate;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.dash.Dash;
import net.melmeza.melmeza.parameters.Parameters;

/**
 * Braking run from the speed threshold down to a stop: distance, duration and deceleration.
 */
public class CarDynamicsMeasurementDecel extends MeasurementService {
        public final Measurement durationResult;
        public final Measurement distanceResult;
        public final Measurement avgDecelResult;
        public final Measurement maxDecelResult;


        /**
         * Stays null when no LONG_ACCEL channel exists, and update then skips maximum-deceleration
         * tracking.
         */
        public Channel.Source longAccel;
        /**
         * Lowest longAccel reading of the run; it starts at 0, so only negative readings change
         * it.
         */
        public float maxDecel;
        public final float speedThreshold;

        public double distance;
        public double startSpeed;
        /**
         * Time of the first zero-speed sample, or 0 while moving; it also guards against writing
         * the results more than once.
         */
        public double stopTime;

        /**
         * One-shot step length set by onFinish and cleared by the next update.
         */
        public double decelAvgValue;

        @Keep
        public CarDynamicsMeasurementDecel(Channel.Source speedSource, MainActivity activity) {
            super(
                    speedSource,
                    activity,
                    Dash.DashMode.DECEL);

            Units.Format secondsFormat =
                    new Units.Format(
                            activity.getString(R.string.pref_units_s),
                            Integer.parseInt(activity.getString(R.string.default_time_value_precision))
                    );

            // All four results pass false as showMax.
            boolean storesMin = false;

            distanceResult = new Measurement("DISTANCE", activity.getString(R.string.dash_distance_traveled), Units.DISTANCE, storesMin);
            distanceResult.init(activity, 999);

            durationResult = new Measurement("DURATION", activity.getString(R.string.dash_trip_duration), secondsFormat, storesMin);
            durationResult.init(activity, 99);

            avgDecelResult = new Measurement("DECEL_AVG", activity.getString(R.string.decel_avg_deceleration_g), Units.DECEL, storesMin);
            avgDecelResult.init(activity, 0);

            maxDecelResult = new Measurement("DECEL_MAX", activity.getString(R.string.decel_max_deceleration_g), Units.DECEL, storesMin);
            maxDecelResult.init(activity, 0);

            measurements = new Measurement[]{
                    distanceResult,
                    durationResult,
                    avgDecelResult,
                    maxDecelResult,
            };

            Context context = activity;
            // Float.parseFloat throws NumberFormatException when the stored setting is not a
            // number, so construction fails.
            speedThreshold = Float.parseFloat(new Settings(context).read());

            integrator.load(times, speeds);

            Channel longAccelChannel = Parameters.instance.channels.get("LONG_ACCEL");
            if (longAccelChannel != null) {
                longAccel = longAccelChannel.getSource();
            }
        }

        @Override
        public void onFinish() {
            Activity activity = activityRef.get();
            // The result refresh is posted to the UI thread only if the activity reference still
            // resolves.
            if (activity != null) activity.runOnUiThread(new UiUpdate(this));

            startSpeed = integrator.valueAt(speedThreshold);
            // Uses the second time and speed samples together with the startSpeed interpolated at
            // the threshold just above.
            decelAvgValue = computeDecel(times[1], speedThreshold, (speeds[1] - startSpeed) / 3600);
        }

        @Override
        public boolean isStopped(float oldSpeed) {
            return (oldSpeed >= speedThreshold);
        }

        @Override
        public boolean isMoving(float newSpeed) {
            return (newSpeed < speedThreshold);
        }

        @Override
        public boolean isFinished(float speed, double time) {
            // With stopTime 10 and speed 0, time 12 gives 2 < 3 and returns true, while time 13.5
            // returns false.
            return ((speed > 0) || (time - stopTime) < 3);
        }

        @Override
        public void update(float speed, double time, double dt) {
            if (null != longAccel) {
                final float value = longAccel.getValue().floatValue();
                if (maxDecel > value) maxDecel = value; // keep the lowest reading
            }

            // A positive one-shot value replaces dt for this step only and is then cleared, so
            // later steps use their own dt.
            if (decelAvgValue > 0) {
                dt = decelAvgValue;
                decelAvgValue = 0.0f;
            }
            distance += dt;

            if (speed == 0) {
                // Results are recorded once per stop, and later zero samples keep the first
                // values.
                if (stopTime == 0) {
                    stopTime = time;
                    double duration = time - startSpeed;
                    distanceResult.setValue(distance);
                    durationResult.setValue(duration);
                    maxDecelResult.setValue(maxDecel);
                    // For a threshold of 100 and a duration of 4: 4 * 3600 * 0.0098066 ≈ 141.2, so
                    // the stored average is about -0.708.
                    avgDecelResult.setValue(-speedThreshold / (duration * 3600 * 0.009806649759411812));
                }
            } else {
                // Any movement clears the stop, so a later stop records its results again.
                stopTime = 0;
            }
        }

        @Override
        public void setStartSpeed(double start) {
            // Each run starts from zeroed distance, stop time, one-shot step and maximum
            // deceleration.
            startSpeed = start;
            stopTime = 0;
            distance = 0;
            decelAvgValue = 0;
            maxDecel = 0;
        }
}
