/*
 * Decodes time records: an 8-byte big-endian timestamp at offset 3 and a wrapping byte sum of
 * those bytes at offset 11, matching what TimeLinePid writes.
 */
package app.datalog;

public final class TimeBlock extends Record {

    public static long readTimestamp(int offset, byte[] rawData) {
        long b = 0;
        for (int i = offset + 3, j = offset + 11; i < j; i++) {
            b = b << 8 | rawData[i] & 0xFF;
        }
        return (long) b;
    }

    @Override public final void apply(SampleCursor cursor,
                                      byte[] rawData,
                                      int offset,
                                      long time) {
        // Calls next(0) until position reaches limit, and sets each returned sample's startTime to
        // time.
        while (cursor.position < cursor.limit) {
            cursor.next(0).startTime = time;
        }
    }

    @Override public final boolean isValid(int offset, byte[] rawData) {
        if (super.isValid(offset, rawData)) {
            byte checksum = 0;
            // The sum wraps at 256, so timestamp bytes that add up to 300 must be followed by 44.
            for (int i = offset + 3, j = offset + 11; i < j; i++) {
                checksum += rawData[i];
            }
            return rawData[offset + 11] == checksum;
        }
        return false;
    }

    public TimeBlock(byte b, int i) {
        super(b, i);
    }
}
