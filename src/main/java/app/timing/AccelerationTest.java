/*
 * Times a standing start. The shared motion-test loop arms this test while speed is exactly zero
 * and starts measuring on the first positive sample; each distance step is then added up here. As
 * the running distance passes each configured mark, the moment of crossing is interpolated between
 * the previous and current sample and stored as elapsed time. At the quarter- and eighth-mile
 * marks the speed at that moment is interpolated too. Recording ends once the first and longest
 * mark is reached.
 */
package app.timing;

import app.notification.NotificationStyle;

import app.ui.util.AppUtils;

import app.sensors.CardType;
import app.sensors.SensorHub;
import app.sensors.ValuePair;

import app.vehicle.sensor.SpeedSample;

import flags.ArrayAppender;

import math.curve.DoubleLinearMapping;

import net.melmeza.melmeza.activity.MainActivity;

public class AccelerationTest extends TimedMotionTest {
    /**
     * Maps the previous and current running distance to their timestamps, so a mark's distance can
     * be turned into the time it was crossed.
     */
    public final DoubleLinearMapping distanceTracker;
    /**
     * Maps the previous and current timestamps to their speeds, so the speed at a mark's crossing
     * time can be read.
     */
    public final DoubleLinearMapping speedTracker;
    /**
     * Index 0 holds the running distance before the current step and index 1 the distance after
     * it, matching the two slots of the timestamp array.
     */
    public final Double[] distances;
    public final Parameter[] speedParameters;
    public final TimeParameter[] timeParameters;
    /**
     * Timestamp of the last zero-speed sample before motion; it is subtracted from every crossing
     * time.
     */
    public long startTime;

    @Override
    public final void beginPhase() {
        super.beginPhase();

        SensorHub hub = SensorHub.INSTANCE;
        synchronized (hub.lock) {
            ValuePair pair = hub.findBestPair();

            if (pair != null) {
                // Resets the pair's minimum to 99 seconds in nanoseconds, the same value the time
                // parameters start from.
                pair.minDuration = 99000000000L;
                pair.parameter.preference.reset();
            }
        }
    }

    @Override
    public final void resetTimers() {
        // super.beginPhase also reaches this override through dynamic dispatch, so starting a run
        // resets the pair here as well.
        super.resetTimers();

        SensorHub hub = SensorHub.INSTANCE;
        synchronized (hub.lock) {
            ValuePair pair = hub.findBestPair();
            if (pair != null) {
                pair.minDuration = 99000000000L;
                pair.parameter.preference.reset();
            }
        }
    }

    @Override
    public final void endPhase() {
        AppUtils.runOnMainThread(new AnimationTask(this, 1));

        // lastTimes[0] still holds the sample before the one that triggered this call, because the
        // base loop shifts the slots only at the end of onResult. That zero-speed moment becomes
        // the run's start, and the same call then integrates the first step from it.
        this.startTime = this.lastTimes[0].longValue();
        this.sample = new SpeedSample(this.lastTimes[0], this.lastSpeeds[0]);
        this.distances[0] = 0.0;
        this.distances[1] = 0.0;
    }

    private AccelerationTest(net.melmeza.melmeza.parameters.Parameter source, final MainActivity activity) {
        // The keys name the marks: 0.402336, 0.201168, 0.018288, 0.100584 and 0.3048 are the
        // quarter mile, eighth mile, 60 ft, 330 ft and 1000 ft expressed in kilometres.
        this(source, activity, new TimeParameter[] {
                new TimeParameter(activity, 0.402336, "time14ET",
                        activity.getString(2131951645)),
                new TimeParameter(activity, 0.201168, "time18ET",
                        activity.getString(2131951647)),
                new TimeParameter(activity, 0.018288, "time60ft",
                        activity.getString(2131951649)),
                new TimeParameter(activity, 0.100584, "time330ft",
                        activity.getString(2131951648)),
                new TimeParameter(activity, 0.3048, "time1000ft",
                        activity.getString(2131951643))
        }, new Parameter[] {
                new SpeedParameter(activity, "speed14ET",
                        activity.getString(2131951644)),
                new SpeedParameter(activity, "speed18ET",
                        activity.getString(2131951646))
        });
    }

    private AccelerationTest(
            net.melmeza.melmeza.parameters.Parameter source, final MainActivity activity,
            final TimeParameter[] timeParameters,
            final Parameter[] speedParameters) {
        // The combined list puts the speed parameters first and then the time parameters; the base
        // class resets and persists them in this order.
        super(source, activity, CardType.ACCEL,
                (Parameter[]) ArrayAppender.concat(new Parameter[][]{speedParameters, timeParameters}));
        this.distances = new Double[]{0.0, 0.0};
        this.distanceTracker = new DoubleLinearMapping(this.distances, this.lastTimes);
        this.speedTracker = new DoubleLinearMapping(this.lastTimes, this.lastSpeeds);
        this.speedParameters = speedParameters;
        this.timeParameters = timeParameters;
    }

    // In the accelerating phase, the test resets to a low speed
    @Override
    public final boolean isRising(float value) {
        return value > 0.0f;
    }

    @Override
    public final boolean isAtLimit(float value) {
        return value == 0.0f;
    }

    // Stop recording once the quarter-mile distance is reached
    @Override
    public final boolean shouldContinue(long timestamp, float value) {
        // Index 0 is the first entry built by the short constructor, the largest of the five
        // distances.
        return this.distances[1] < timeParameters[0].distance;
    }

    @Override
    public final void accumulate(double dDistance, float value, long timestamp) {
        this.distances[1] = this.distances[1] + dDistance;
        for (TimeParameter param : this.timeParameters) {
            Double paramDist = Double.valueOf(param.distance);
            // Every mark is checked on every step; when the check on the distance mapping passes
            // for this mark, its crossing time is computed.
            if (((NotificationStyle) this.distanceTracker.first).isZero(paramDist)) {
                this.distanceTracker.recompute();
                // Example: with distances 0.40 and 0.41 at 10.0 s and 10.2 s, the 0.402336 mark
                // falls near 10.047 s on a straight-line mapping. Subtracting startTime gives the
                // elapsed time stored in the parameter.
                long timePassed = this.distanceTracker.interpolate(param.distance).longValue();
                param.update(timePassed - this.startTime);
                String name = param.name;
                if ("time14ET".equals(name)) {
                    this.updateSpeed(timePassed, "speed14ET");
                } else if ("time18ET".equals(name)) {
                    this.updateSpeed(timePassed, "speed18ET");
                }
            }
        }
        // The total is copied into slot 0 only after the marks are checked, so the pair holds
        // before and after values for the next step.
        this.distances[0] = this.distances[1];
    }

    /**
     * Finds the speed parameter with the given key and stores the interpolated speed at timestamp;
     * a key with no match changes nothing.
     */
    public final void updateSpeed(long timestamp, final String speedParamName) {
        for (Parameter param : this.speedParameters) {
            if (param.name.equals(speedParamName)) {
                this.speedTracker.recompute();
                param.update(this.speedTracker.interpolate(timestamp));
                return;
            }
        }
    }
}
