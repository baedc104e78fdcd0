/*
 * Template for a walk over session.data. search calls resync, then loops while shouldContinue
 * allows: at each position parseRange looks for a record, a found one goes to onRecord and the
 * walk jumps to nextPosition, and otherwise it moves one byte in direction. Subclasses supply the
 * stopping rule, the step and what to do with each record. timestampAt walks backwards on its own
 * to the nearest time block.
 */
package app.datalog;

/**
 * Walks the records of a datalog from a byte position, forwards or backwards, and hands each valid
 * record to onRecord while shouldContinue allows. A record is {@code 00 <len> <id> ... <len>} and
 * counts only when a {@code 00} follows it; where no record starts, the walk moves on byte by byte
 * until one does, so a search may start anywhere in the data.
 */
public abstract class SampleSearch {
    public final DatalogGauge session;
    /** 1 walks forwards, -1 backwards. */
    public final int direction;
    /** The position the search started from. */
    public int limit;
    /** The record found by the last parseRange, or null. */
    public Record current;

    public SampleSearch(DatalogGauge session, int direction) {
        this.session = session;
        this.direction = direction;
    }

    public final void search(int start, SampleCursor cursor) {
        this.limit = start;
        resync(start);
        int pos = start;
        while (shouldContinue(pos, cursor)) {
            // end is the last index of the data, so a record is only parsed when at least three
            // bytes remain from pos.
            parseRange(pos, ((byte[]) session.data).length - 1);
            Record record = this.current;
            if (record != null) {
                onRecord(record, cursor, pos);
                pos = nextPosition(pos);
            } else {
                // pos is bounded only through shouldContinue, so a subclass must stop the walk
                // once pos leaves the data.
                pos += this.direction;
            }
        }
    }

    /**
     * Sets current to the record that starts at offset, if one starts there and is whole within
     * offset..end; otherwise to null.
     */
    public void parseRange(int offset, int end) {
        this.current = offset + 2 > end ? null : recordAt(offset);
    }

    private Record recordAt(int offset) {
        byte[] data = (byte[]) session.data;
        // A record starts with a 00 byte, and its id is the byte two further on. The id is read
        // unsigned, 0..255, and indexes pidsByCode.
        if (offset < 0 || offset + 2 >= data.length || data[offset] != 0) {
            return null;
        }
        Record record = session.pidsByCode[data[offset + 2] & 0xFF];
        return record != null && record.isValid(offset, data) ? record : null;
    }

    /** The start of the next record in the search direction. */
    public abstract int nextPosition(int parsePos);

    public abstract boolean shouldContinue(int parsePos, SampleCursor cursor);

    public abstract void onRecord(Record record, SampleCursor cursor, int parsePos);

    /** Called with the start position before the walk begins. */
    public void resync(int parsePos) {
    }

    /**
     * The time of the last time block at or before parsePos, or 0 when there is none.
     */
    public final long timestampAt(int parsePos) {
        byte[] data = (byte[]) session.data;
        // A start past the end is clamped to the last byte.
        int pos = Math.min(parsePos, data.length - 1);
        while (pos > -1) {
            Record record = recordAt(pos);
            if (record == null) {
                pos--;
            } else if (record == session.secondary) {
                return TimeBlock.readTimestamp(pos, data);
            } else {
                // Steps back over the previous record by its trailing length byte.
                pos = pos > 0 ? pos - (data[pos - 1] & 0xFF) - 2 : -1;
            }
        }
        // Also reached when the walk runs off the front without meeting the time block record.
        return 0L;
    }
}
