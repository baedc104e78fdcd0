/*
 * A plain mutable holder filled by whoever takes the snapshot; each field reads 0 until set.
 */
package stats;

/**
 * One snapshot of the speed-calibration buffers, taken under the session's lock: the larger
 * fitted change of the two series and the average of each (left = GPS, right = VSS).
 */
public final class CalibrationStats {
    public float maxRange;
    public float leftAverage;
    public float rightAverage;
}
