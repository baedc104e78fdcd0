/*
 * Walks the log data backwards and hands each record to its process method together with a running
 * timestamp. The timestamp is recomputed from the current position through timestampAt after a
 * TimeBlock record has been handled, and again on resync.
 */
package app.datalog;

public final class BackwardCursor extends BackwardSearch {

    public final DatalogGauge session3;
    public long value;
    /**
     * previous is the record handled just before this one, which in a backward walk lies later in
     * the data.
     */
    public Record previous;

    public BackwardCursor(DatalogGauge session2) {
        super(session2);
        session3 = session2;
    }

    @Override
    public final void onRecord(Record task, SampleCursor cursor, int parsePos) {
        if (previous instanceof TimeBlock) {
            value = timestampAt(parsePos);
        }
        task.process(cursor, (byte[]) session3.data, parsePos, value);
        previous = task;
    }

    @Override
    public final void resync(int parsePos) {
        value = timestampAt(parsePos);
    }
}
