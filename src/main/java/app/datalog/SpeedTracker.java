/*
 * Estimates how fast log offsets advance against sample time near an index. SampleDecoder collects
 * ten offset and duration pairs, and ratio is the offset span divided by the duration span, set to
 * 0 when it falls below 0.01.
 */
package app.datalog;

public final class SpeedTracker {

    public final DatalogGauge device;

    public final long[] timestamps = new long[10];

    public final int[] values = new int[10];

    public float ratio;

    public SpeedTracker(DatalogGauge device, int index) {

        this.device = device;

        (new SampleDecoder(this)).search(index,
                                         new SampleCursor(new Sample[0]));

        ratio = (float) (values[0] - values[9]) / (timestamps[0] - timestamps[9]);

        if (ratio < 0.01F) {
            ratio = 0.0F;
        }
    }
}
