/*
 * Forward scan that feeds SpeedTracker. Time blocks set a sample's start time; other records set
 * elapsed to their delta byte times 5 ms. Once a start time is known, the sample's duration and
 * the record's offset are stored, filling slots 9 down to 0.
 */
package app.datalog;

public final class SampleDecoder extends ForwardSearch {

    public final SpeedTracker tracker;

    public int sampleCount;

    public SampleDecoder(SpeedTracker tracker) {
        super(tracker.device);
        this.tracker = tracker;
    }

    @Override
    public final void onRecord(Record handler, SampleCursor cursor, int offset) {

        Sample sample = ((Sample[]) cursor.samples)[cursor.limit];
        if (handler instanceof TimeBlock) {
            sample.startTime = TimeBlock.readTimestamp(offset, (byte[]) tracker.device.data);
            sample.elapsed = 0;
        } else {
            // Any other record reaching this point must be a sized record.
            SizedRecord sizedRecord = (SizedRecord) handler;
            sample.elapsed = (((byte[]) tracker.device.data)[offset + 3] & 0xFF) * 5;
        }

        if (sample.startTime > 0) {
            tracker.timestamps[10 - ++sampleCount] = sample.duration();
            tracker.values[10 - sampleCount] = offset;
        }
    }

    @Override
    public final boolean shouldContinue(int offset, SampleCursor cursor) {
        // Ten samples whose first and last durations are equal give no time span, so the count
        // restarts and the slots are refilled from later records.
        if (sampleCount == 10 && tracker.timestamps[0] == tracker.timestamps[9]) {
            sampleCount = 0;
        }
        return sampleCount < 10 && super.shouldContinue(offset, cursor);
    }
}
