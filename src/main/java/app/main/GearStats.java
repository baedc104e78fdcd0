/*
 * Describes one learnt gear: its ratio, its confidence, how long it was seen and its name in the
 * profile. startTime keeps the time from construction, so comparing it with time tells whether the
 * gear was seen again. forcedGear is set by GearManager.computeGear and read through isEligible.
 */
package app.main;

/**
 * One learnt gear of the car profile in use: the engine speed to road speed ratio seen while it
 * was engaged, how sure the learning is of it (rate, 0.01 to 1) and how long it was seen (time, ns).
 * forcedGear is its gear number from 0 (first gear), or -1 while it has none.
 */
public final class GearStats {
    /** The name it is stored under in the profile, or null while it is not stored yet. */
    public final String name;
    /**
     * Mutable, so the learning can merge new averages into this gear in place.
     */
    public float ratio;
    public float rate;
    public long time;
    /** time when it was loaded or learnt: a gear whose time is still this was not seen since. */
    public final long startTime;
    /**
     * -1 until computeGear gives the gear a number.
     */
    public int forcedGear = -1;

    public GearStats(String name, float ratio, float rate, long time) {
        this.name = name;
        this.ratio = ratio;
        this.rate = rate;
        this.time = time;
        // Equal to time at construction; the two differ only after time is updated.
        this.startTime = time;
    }

    /**
     * True when this gear holds the number of its row (index) in the gear list, which
     * GearManager.computeGear keeps sorted by ratio.
     */
    public final boolean isEligible(int index) {
        // For example, a gear numbered 1 is eligible at index 1 of the sorted list. A gear
        // numbered -1 is never eligible, since indices start at 0.
        return this.forcedGear == index;
    }
}
