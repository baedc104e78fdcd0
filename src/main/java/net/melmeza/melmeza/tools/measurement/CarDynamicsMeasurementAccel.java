/*
 * Sets up seven results for an acceleration run, two trap speeds and five elapsed-time marks, and
 * fills them as samples arrive through update. The base service's integrator is pointed at the
 * shared elapsedTime pair and the speeds series. Each update advances that pair, asks the
 * integrator whether each time target's mark has been reached, and stores the interpolated value
 * less startSpeed. When either ET mark is hit, recordSpeed switches the integrator to the speed
 * series for the trap speed and then switches back. setStartSpeed zeroes the offset and pair
 * before a run, and stop refreshes every view and reports stats.
 */
package net.melmeza.melmeza.tools.measurement;

import androidx.annotation.Keep;

import shared.app.core.channels.Channel;
import shared.app.core.channels.Units;
import shared.app.core.stats.AccelStats;
import shared.app.core.tools.measurement.Measurement;
import shared.app.core.tools.measurement.MeasurementService;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.dash.Dash;

/**
 * Acceleration run: times at fixed distance marks and the speeds reached at the 1/8 and 1/4 mile marks.
 */
public class CarDynamicsMeasurementAccel extends MeasurementService {
    /**
     * Trap-speed results that recordSpeed searches by key; the same objects are also in
     * measurements.
     */
    public final TimedTarget[] et14Targets;
    /**
     * Time results scanned on every update; index 0 is the TIME_14ET target that isFinished
     * compares against.
     */
    public final TimedTarget[] timeTargets;
    /**
     * Previous value in slot 0 and current accumulated value in slot 1; this array object is
     * handed to the integrator, so it must be changed in place and never replaced.
     */
    public final Double[] elapsedTime = new Double[]{0.0, 0.0};
    public double startSpeed;

    @Keep
    public CarDynamicsMeasurementAccel(Channel.Source speedSource, MainActivity activity) {
        super(
                speedSource,
                activity,
                Dash.DashMode.ACCEL);

        Units.Format secondsFormat =
                new Units.Format(
                        activity.getString(R.string.pref_units_s),
                        Integer.parseInt(activity.getString(R.string.default_time_value_precision))
                );

        // Speed targets pass true as showMax, and time targets pass its negation, false.
        boolean storesMax = true;

        TimedTarget speed14 = new TimedTarget(
                "SPEED_14ET",
                activity.getString(R.string.accel_14_ET_speed),
                Units.SPEED,
                storesMax
        );
        speed14.init(activity, 0);

        TimedTarget speed18 = new TimedTarget(
                "SPEED_18ET",
                activity.getString(R.string.accel_18_ET_speed),
                Units.SPEED,
                storesMax
        );
        speed18.init(activity, 0);

        TimedTarget time14 = new TimedTarget(
                "TIME_14ET",
                activity.getString(R.string.accel_14_ET_time),
                secondsFormat,
                !storesMax);
        // targetTime is the mark that update passes to integrator.hasTarget and valueAt for this
        // target.
        time14.targetTime = .4023360013961792;
        time14.init(activity, 99);

        TimedTarget time18 = new TimedTarget(
                "TIME_18ET",
                activity.getString(R.string.accel_18_ET_time),
                secondsFormat,
                !storesMax);
        time18.targetTime = .2011680006980896;
        time18.init(activity, 99);

        TimedTarget time60 = new TimedTarget(
                "TIME_60FT",
                activity.getString(R.string.accel_60_ft_time),
                secondsFormat,
                !storesMax);
        time60.targetTime = .01828799955546856;
        time60.init(activity, 99);

        TimedTarget time330 = new TimedTarget(
                "TIME_330FT",
                activity.getString(R.string.accel_330_ft_time),
                secondsFormat,
                !storesMax);
        time330.targetTime = .1005840003490448;
        time330.init(activity, 99);

        TimedTarget time1000 = new TimedTarget(
                "TIME_1000FT",
                activity.getString(R.string.accel_1000_ft_time),
                secondsFormat,
                !storesMax);
        time1000.targetTime = .30480000376701355;
        time1000.init(activity, 99);

        // stop refreshes views in this order; the same objects are also grouped into et14Targets
        // and timeTargets.
        measurements = new Measurement[]{
                speed14,
                speed18,
                time14,
                time18,
                time60,
                time330,
                time1000,
        };

        et14Targets = new TimedTarget[]{
                speed14,
                speed18
        };
        timeTargets = new TimedTarget[]{
            time14,
            time18,
            time60,
            time330,
            time1000
        };

        // The shared arrays are wired in before prepare, so later in-place writes to elapsedTime
        // are seen through the integrator's reference.
        integrator.state.elapsed = elapsedTime;
        integrator.state.speeds = speeds;
        integrator.state.prepare();
    }

    @Override
    public boolean isFinished(float speed, double distance) {
        // True while the current accumulated value is still below the TIME_14ET target mark.
        return elapsedTime[1] < timeTargets[0].targetTime;
    }

    @Override
    public void update(float speed, double distance, double duration) {
        // Accumulate first, so the hasTarget checks below see this step's value.
        elapsedTime[1] += duration;

        for (TimedTarget target: timeTargets) {
            double targetTime = target.targetTime;
            if (integrator.hasTarget(targetTime)) {
                double speedAtTargetTime = integrator.valueAt(targetTime);
                // The stored result is relative to startSpeed: an interpolated 12.5 with a
                // startSpeed of 0.5 stores 12.0.
                target.setValue(speedAtTargetTime - startSpeed);

                // Only the two ET marks also record a trap speed; these keys must match the
                // strings given in the constructor.
                if ("TIME_14ET".equals(target.key)) {
                    recordSpeed("SPEED_14ET", speedAtTargetTime);
                } else if ("TIME_18ET".equals(target.key)) {
                    recordSpeed("SPEED_18ET", speedAtTargetTime);
                }
            }
        }

        // Current becomes previous, so the next step works on a fresh interval.
        elapsedTime[0] = elapsedTime[1];
    }

    @Override
    public void stop() {
        for (Measurement measurement: measurements) {
            measurement.view.refresh();
        }

        AccelStats.report();
    }

    // Temporarily switches the integrator to the speed series to read the trap speed.
    public final void recordSpeed(final String key, double elapsed) {
        // The passed value is looked up in the speeds and times series rather than in elapsedTime.
        // The final load back to elapsedTime and speeds must run, or the remaining targets in
        // update's loop would be checked against the wrong series.
        integrator.load(speeds, times);
        for (Measurement measurement: et14Targets) {
            if (measurement.key.equals(key)) {
                double value = integrator.state.valueFor(elapsed);
                measurement.setValue(value);
                // Keys are unique in et14Targets, so the first match ends the search; an unknown
                // key sets nothing.
                break;
            }
        }
        integrator.load(elapsedTime, speeds);
    }

    @Override
    public boolean isStopped(float oldSpeed) {
        return (oldSpeed == 0);
    }

    @Override
    public boolean isMoving(float newSpeed) {
        return (newSpeed > 0);
    }

    @Override
    public void reset() {
        super.reset();
        AccelStats.report();
    }

    @Override
    public void setStartSpeed(double start) {
        startSpeed = start;
        // Zeroed in place rather than reallocated, which keeps the integrator's reference to this
        // array valid.
        elapsedTime[0] = 0.0;
        elapsedTime[1] = 0.0;
    }

    public static class TimedTarget extends Measurement {
        public double targetTime;

        public TimedTarget(
                String key,
                String title,
                Units.Format displayFormat,
                boolean showMax) {
            super(key, title, displayFormat, showMax);
        }
    }
}
