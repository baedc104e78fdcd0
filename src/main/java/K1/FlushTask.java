/*
 * Writes one filled buffer's bytes at offset 0 of its file and reports success through the shared
 * one-element completed array. The buffer's flushing flag stays set for the duration of the write.
 */
package K1;

import app.datalog.DatalogBuffer;

/**
 * Writes a filled datalog buffer to the log file; completed[0] tells whether it was written. While
 * it runs, the buffer's flushing flag is set.
 */
public final class FlushTask implements Runnable {
    public final DatalogBuffer buffer;
    public final boolean[] completed;
    public final byte[] data;
    public final int length;

    public FlushTask(DatalogBuffer buffer, boolean[] completed, byte[] data, int length) {
        this.buffer = buffer;
        this.completed = completed;
        this.data = data;
        this.length = length;
    }

    @Override
    public final void run() {
        DatalogBuffer buffer = this.buffer;
        buffer.flushing = true;
        try {
            // If writeData throws, completed[0] keeps its earlier value, and the finally block
            // still clears flushing.
            this.completed[0] = buffer.file.writeData(0, this.data, this.length);
        } finally {
            buffer.flushing = false;
        }
    }
}
