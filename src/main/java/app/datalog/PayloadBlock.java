/*
 * Block that reserves its own framed slot in a DatalogBuffer: writeHeader writes the 0 flag,
 * length, id and trailing length byte, then advances the buffer's offset.
 */
package app.datalog;

public abstract class PayloadBlock extends Block {

    public final int writeHeader(DatalogBuffer file) {
        if (file.mode + size >= 50_000) {
            // Flush the full buffer on a background thread.
            file.swapBuffers(true);
        }
        byte[] data = (byte[]) file.data;
        int start = file.mode;
        data[start] = 0;
        data[start + 2] = id;
        // For TimeLinePid(1, 9): size 13, length 11, and the trailing copy lands at start + 12.
        byte length = (byte) (size - 2);
        data[start + 1] = length;
        data[start + 1 + (length & 0xFF)] = length;
        file.mode = size + start;
        return start;
    }

    public PayloadBlock(byte b, int l) {
        super(b, l);
    }
}
