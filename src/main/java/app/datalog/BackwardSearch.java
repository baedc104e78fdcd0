/*
 * Steps through the log data from a position towards its start by reading the length byte that
 * ends each record. The step rule and the stop test are fixed here, and subclasses supply
 * onRecord.
 */
package app.datalog;

public abstract class BackwardSearch extends SampleSearch {

    public final DatalogGauge session;

    public BackwardSearch(DatalogGauge session2) {
        super(session2, -1);
        session = session2;
    }

    @Override
    public final int nextPosition(int parsePos) { // backwards block
        // The byte just before parsePos holds the length of the preceding record. For example,
        // parsePos 10 with data[9] = 3 gives 10 - 1 - 3 - 1 = 5, and ForwardSearch steps from 5
        // back to 10 when data[6] is also 3. At parsePos 0 the result is -1, which ends the walk.
        int dataLen = parsePos - 1;
        if (dataLen > -1) {
            dataLen = dataLen - (((byte[]) session.data)[dataLen] & 0xFF) - 1;
        }
        return dataLen;
    }

    @Override
    public boolean shouldContinue(int parsePos, SampleCursor cursor) {
        // Stops at the start of the data; beyond 3000 bytes back from limit it goes on only while
        // the cursor's current sample still has startTime 0.
        return parsePos > -1 && (limit - parsePos < 3000 || SampleCursor.sampleAlt(cursor));
    }
}
