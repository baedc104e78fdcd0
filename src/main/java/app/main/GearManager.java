/*
 * Keeps the learnt gears of the profile in use and the numbers they have for the gear display. The
 * gear list is replaced as a whole under this object's lock when gears are removed or renumbered,
 * so a reader of the volatile field gets a whole array. Updates from other code go through
 * runLocked, which holds the same lock. computeGear sorts by ratio and numbers only the gears that
 * have enough confidence; removeGear drops one gear and forgets the current index, since indices
 * shift.
 */
package app.main;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import signal.SignalLevel;

/**
 * Learns the gears of the car in use from the engine speed to road speed ratio (the speed sensor
 * feeds it, see app.vehicle.sensor.VehicleSpeedSensor): while the ratio holds steady above an rpm
 * floor it is averaged, and when it stops holding the average is merged into the nearest learnt
 * gear or kept as a new one. All fields change under this object's lock.
 */
public final class GearManager {
    /** Share of steady ratios needed to start a lock; a held lock needs LOCKED_FILL. */
    public static final float SEARCH_FILL = 0.85F;
    /**
     * The lower share needed to keep a lock that is already held, so a lock does not drop out at
     * once near the threshold.
     */
    public static final float LOCKED_FILL = 0.5F;
    /** Confidence a learnt gear needs before it gets a gear number. */
    public static final float MIN_RATE = 0.5F;

    /**
     * Replaced, not changed in place, when gears are removed or sorted. The forcedGear of each
     * element is still rewritten in place by computeGear.
     */
    public volatile GearStats[] gears = new GearStats[0];
    /** The gear index last decided, -1 after the gears changed. */
    public int currentGear = -1;
    /** Set when the user allowed the gear learning messages. */
    public volatile boolean initialized;
    /** The open gearbox dialog, told about progress. */
    public Reference gearRef = new WeakReference<>(null);
    /** The pending gear-pair toast (app.core2.MultiModeHelper kind 21), or null. */
    public app.core2.MultiModeHelper eventBus;
    public final RatioFilter speedFilter = new RatioFilter(8);
    /**
     * Starts at the search share; code that locks or releases a gear can switch it between the two
     * shares.
     */
    public float threshold = SEARCH_FILL;
    public long lastSampleNs;
    public long initial;
    public long nextGearMs;
    public long weightedSum;
    public float baseline;
    public float avgSpeed;
    /** The least engine speed of a lock by coolant temperature (cold engines idle high). */
    public final FloatRangeMapper rpmMapper = new FloatRangeMapper(new Float[]{0.0F, 70.0F}, new Float[]{2000.0F, 1200.0F}, 1.0F);
    /**
     * The relative deviation from a gear's ratio that still counts as that gear, by ratio; scale is
     * the user's detection range factor.
     */
    public final FloatRangeMapper rangeMapper = new FloatRangeMapper(new Float[]{30.0F, 300.0F}, new Float[]{0.02F, 0.04F}, 1.25F);
    /** HIGH while the gearbox is being calibrated: the gear indicator blinks. */
    public final Learning engine = new Learning();
    /** Views that show the learning state. */
    public final GearObservers observers = new GearObservers();

    /**
     * Runs the update under this manager's lock.
     */
    public final void runLocked(GearUpdate update) {
        // The same lock as the synchronized methods, so an update never interleaves with
        // removeGear or computeGear.
        synchronized (this) {
            update.apply();
        }
    }

    public final synchronized void removeGear(GearStats gear) {
        // A copy, because Arrays.asList is fixed-size and does not support remove.
        ArrayList<GearStats> list = new ArrayList<>(Arrays.asList(this.gears));
        // GearStats does not override equals, so only the same object is removed; an equal-looking
        // copy is not.
        if (list.remove(gear)) {
            this.gears = list.toArray(new GearStats[0]);
            // Indices shift after a removal, so the old index could now name another gear.
            this.currentGear = -1;
        }
    }

    /**
     * Sorts the gears by ratio, highest (first gear) first, and numbers from 0 those learnt with at
     * least MIN_RATE confidence, in that order; the others get -1. Returns how many got a number,
     * or null when none did.
     */
    public final synchronized Integer computeGear() {
        // Sorting a clone leaves the array that readers already hold untouched until the new one
        // is assigned.
        GearStats[] sorted = this.gears.clone();
        Arrays.sort(sorted, (a, b) -> Float.compare(b.ratio, a.ratio));
        int number = 0;
        for (GearStats gear : sorted) {
            // For example, ratios 120, 80 and 60 with rates 0.9, 0.3 and 0.7 get numbers 0, -1 and
            // 1, and the method returns 2.
            gear.forcedGear = gear.rate >= MIN_RATE ? number++ : -1;
        }
        this.gears = sorted;
        // Zero numbered gears gives null rather than 0.
        return number == 0 ? null : number;
    }

    /**
     * The calibration level (LOW or HIGH).
     */
    public static final class Learning {
        /**
         * Volatile so views can read it without the manager's lock.
         */
        public volatile SignalLevel level = SignalLevel.LOW;
    }
}
