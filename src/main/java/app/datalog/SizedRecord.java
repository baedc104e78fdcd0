/*
 * Record whose byte at offset 3 is a delta in 5 ms units (40 gives 200). process advances the
 * cursor by that amount before routing the record like Record does.
 */
package app.datalog;

public abstract class SizedRecord extends Record {

    public int length;

    public SizedRecord(byte b, int l) {
        super(b, l + 1);
    }

    @Override public void process(SampleCursor cursor,
                                  byte[] rawData,
                                  int offset,
                                  long entryTime) {
        length = (rawData[offset + 3] & 0xFF) * 5;
        cursor.advance(length, entryTime);
        SampleCursor target = cursor.rangeFor(this);
        if (target != null) {
            apply(target, rawData, offset, entryTime);
        }
    }
}
