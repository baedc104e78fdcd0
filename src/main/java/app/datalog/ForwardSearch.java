/*
 * Steps through the log data from a position towards its end. Each record starts with an id byte
 * and a length byte, and is followed by that many payload bytes.
 */
package app.datalog;

public abstract class ForwardSearch extends SampleSearch {

    public final DatalogGauge session;

    public ForwardSearch(DatalogGauge session2) {
        super(session2, 1);
        session = session2;
    }

    @Override
    public final void parseRange(int offset, int end) {
        byte[] data = (byte[]) session.data;
        // The end argument is ignored and replaced by the end of the record at offset, clamped to
        // the last index. With no length byte there, the range is the single offset.
        end = offset;
        if (offset + 1 < data.length) {
            end = Math.min(offset + (data[offset + 1] & 0xFF) + 2, data.length - 1);
        }
        super.parseRange(offset, end);
    }

    @Override
    public final int nextPosition(int parsePos) {
        // For example, at parsePos 5 with data[6] = 3 the next record starts at 5 + 3 + 2 = 10.
        return parsePos + (((byte[]) session.data)[parsePos + 1] & 0xFF) + 2;
    }

    @Override
    public boolean shouldContinue(int parsePos, SampleCursor cursor) {
        // Stops when fewer than three bytes remain; beyond 3000 bytes past limit it goes on only
        // while the cursor's current sample has startTime 0.
        return parsePos + 2 < ((byte[]) session.data).length && (parsePos - limit < 3000 || SampleCursor.sampleAlt(cursor));
    }
}
