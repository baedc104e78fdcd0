/*
 * A timed cursor that uses its three samples as a ring and moves to the next slot once 500 ms have
 * passed since the slot before the current one. It carries the current values into the new slot.
 * Each record fills only the current sample.
 */
package app.datalog;

import app.frame.FrameTemplate;

public final class SlidingCursor extends TimedCursor {

    /**
     * lastIndex is the slot that was current before the last advance; reset starts it at 2.
     */
    public int lastIndex;

    public SlidingCursor(FrameTemplate plr) {
        super(plr);
    }

    @Override
    public final SampleCursor rangeFor(Record record) {
        int high = limit;
        // Position is one below limit, so a single next call returns samples[limit].
        sharedCursor.position = high - 1;
        sharedCursor.limit = high;
        return sharedCursor;
    }

    @Override
    public final void reset(DatalogGauge session2) {
        super.reset(session2);
        // With lastTime at Long.MAX_VALUE, now - lastTime is negative for any non-negative now, so
        // the first accumulate after reset adds nothing.
        lastTime = Long.MAX_VALUE;
        lastIndex = 2;
    }

    @Override
    public final void advance(int offset, long timestamp) {
        Sample[] samples = (Sample[]) this.samples;
        if ((timestamp + offset) - samples[lastIndex].duration() > 500) {
            int index = limit;
            // For example, limit 2 moves to slot 0 and lastIndex becomes 2.
            if (++index == samples.length) {
                index = 0;
            }
            Sample snapshot = samples[limit];
            Sample sample = samples[index];
            sample.startTime = snapshot.startTime;
            sample.elapsed = snapshot.elapsed;
            sample.mark = snapshot.mark;
            sample.count = 1;
            // The new slot starts with one entry, holding the old slot's average interval, or 500
            // when the old slot had none.
            sample.sum = (snapshot.count == 0 ? 500 : snapshot.sum / snapshot.count);
            System.arraycopy(snapshot.data, 0, sample.data, 0, snapshot.data.length);
            lastIndex = limit;
            limit = index;
        }
    }

    @Override
    public final void stampSample(Sample sample, int endTime) {
        sample.elapsed = endTime;
    }

    @Override
    public final long interval(long now, long lastTime) {
        // Caps each interval at 500: lastTime 1000 and now 2000 give 500, while now 1200 gives
        // 200.
        return Math.min(now - lastTime, 500);
    }
}
