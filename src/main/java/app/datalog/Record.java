/*
 * Base for record types in a stored log. isValid checks a candidate frame at an offset, and
 * process hands the frame to apply on the cursor that rangeFor picks, skipping it when rangeFor
 * returns null.
 */
package app.datalog;

public abstract class Record extends Block {

    public abstract void apply(SampleCursor cursor, byte[] rawData, int offset, long time);

    public boolean matchesSize(int i) {
        return i == size;
    }

    public void process(SampleCursor cursor,
                        byte[] rawData,
                        int offset,
                        long entryTime) {
        SampleCursor target = cursor.rangeFor(this);
        if (target != null) {
            apply(target, rawData, offset, entryTime);
        }
    }

    public boolean isValid(int offset, byte[] rawData) {
        byte b = rawData[offset + 1];
        // Header bytes: start flag and size
        int i = (b & 0xFF) + 2;
        // i is the whole frame size and j the byte after it. The frame passes when i equals size,
        // j lies inside rawData, rawData[j] is the next frame's 0 flag and rawData[j - 1] repeats
        // the length. A TimeBlock's length byte 11 gives i = 13.
        int j = offset + i;
        return matchesSize(i) &&
               j < rawData.length &&
               rawData[j] == 0 &&
               rawData[j - 1] == b;
    }

    public Record(byte b, int l) {
        super(b, l);
    }
}
