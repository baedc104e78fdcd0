package app.datalog;

public final class TimeLinePid extends PayloadBlock {

    public long lastWrite;

    /**
     * Returns the delta since the last time block, not the last record, in 5 ms units; above 1275
     * it writes a new block and returns 0.
     */
    public final byte write(DatalogBuffer file,
                     long newTimestamp) {

        long elapsed = newTimestamp - lastWrite;

        // 1275 = 255 * 5, the largest elapsed value that
        // can be encoded into a single byte.
        if (elapsed > 1275) {

            lastWrite = newTimestamp;
            int a = writeHeader(file);

            // Skip the 3 header bytes to reach the first
            // timestamp byte after "writeHeader()".
            a += 3;

            long k = newTimestamp;
            byte checksum = 0;
            for (int i = 7; i > -1; i--) {
                byte b = (byte) k;
                ((byte[]) file.data)[a + i] = b;
                checksum += b;
                k >>>= 8;
            }

            // 3 + 8 = 11, and is where the checksum goes.
            a += 8;

            ((byte[]) file.data)[a] = checksum;

            elapsed = 0;

            return 0x00;

        } else if (elapsed < 0) {
            elapsed = 0;
        }

        // Truncates, e.g. 1004 ms becomes 200.
        return (byte) (elapsed / 5);
    }

    public TimeLinePid(byte b, int i) {
        super(b, i);
    }

}
