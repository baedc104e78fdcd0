/*
 * Second search pass used by readRecord. It scans the holder's gauge, and on each time block it
 * stores that block's timestamp as the start time of the sample at the cursor's limit, with
 * elapsed reset to 0.
 */
package app.datalog;

import app.dispatch.MultiRoleHolder;

public final class PrimaryDecoder extends ForwardSearch {

    public final MultiRoleHolder state;

    public PrimaryDecoder(MultiRoleHolder state) {
        super((DatalogGauge) state.quaternary);
        this.state = state;
    }

    @Override
    public final void onRecord(Record handler, SampleCursor cursor, int offset) {
        if (handler instanceof TimeBlock) {
            Sample sample = ((Sample[]) cursor.samples)[cursor.limit];
            sample.startTime = TimeBlock.readTimestamp(offset, (byte[]) ((DatalogGauge) state.quaternary).data);
            sample.elapsed = 0;
        }
    }

    @Override
    public final boolean shouldContinue(int offset, SampleCursor cursor) {
        // Stops as soon as sampleAlt turns false.
        return SampleCursor.sampleAlt(cursor) && super.shouldContinue(offset, cursor);
    }
}
