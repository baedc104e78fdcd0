/*
 * A timed cursor that moves forward through its samples as the walk goes back in time, and stops
 * counting intervals once the last sample is passed. It tracks, for each record id, the last
 * sample index that id has filled. Each record then stamps only the samples it has not reached
 * yet.
 */
package app.datalog;

import app.frame.FrameTemplate;

public final class ThresholdCursor extends TimedCursor {

    /**
     * lastSeen is indexed by the unsigned record id; -1 means that id has filled no sample yet.
     */
    public final int[] lastSeen;
    public boolean active;

    public ThresholdCursor(FrameTemplate plr) {
        super(plr);
        lastSeen = new int[256];
    }

    @Override
    public final SampleCursor rangeFor(Record record) {
        int low, high = limit;
        int id = 0xFF & record.id;
        // For example, lastSeen -1 with limit 0 fills sample 0. A later call with limit 2 fills
        // samples 1 and 2. A repeat at the same limit gets null.
        if ((low = lastSeen[id]) < high) {
            lastSeen[id] = high;
            sharedCursor.position = low;
            sharedCursor.limit = high;
            return sharedCursor;
        }
        return null;
    }

    @Override
    public final void reset(DatalogGauge session2) {
        super.reset(session2);
        lastTime = 0L;
        active = true;
        for (Record pid : session2.pidArray) {
            lastSeen[0xFF & pid.id] = -1;
        }
        // The time block and the marker record also get fresh ranges, alongside the listed
        // records.
        lastSeen[0xFF & ((TimeBlock) session2.secondary).id] = -1;
        lastSeen[0xFF & ((RecordDecoder) session2.tertiary).id] = -1;
    }

    @Override
    public final void advance(int offset, long timestamp) {
        Sample[] samples = (Sample[]) this.samples;
        Sample sampleBuffer = samples[limit];
        long delta = sampleBuffer.startTime == 0 ? sampleBuffer.elapsed - offset
                : sampleBuffer.duration() - (timestamp + offset);
        if (delta > 500) {
            int top = limit + 1;
            if (top < samples.length) {
                // The cursor moves on only from a sample that has been stamped.
                if (sampleBuffer.elapsed != -1L) {
                    limit = top;
                }
            } else {
                // With no slot left, active turns off and accumulate stops adding intervals.
                active = false;
            }
        }
    }

    @Override
    public final void stampSample(Sample sample, int endTime) {
        // Only the first stamp counts, so a sample keeps the time of the first record that reached
        // it.
        if (sample.elapsed == -1L) {
            sample.elapsed = endTime;
        }
    }

    @Override
    public final void accumulate(int offsetBytes, long timestamp) {
        if (active) {
            super.accumulate(offsetBytes, timestamp);
        }
    }

    @Override
    public final long interval(long now, long lastTime) {
        // Positive when now is earlier than lastTime, which fits the direction this cursor moves
        // in.
        return lastTime - now;
    }
}
