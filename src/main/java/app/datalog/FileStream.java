/*
 * Adapts a RandomAccessFile to ByteSink and ChunkSink. writeBlock writes the first i bytes of an
 * array at the file pointer, and writeChunk reads from the file pointer into an array.
 */
package app.datalog;

import app.ui.util.ByteSink;
import app.ui.util.ChunkSink;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileStream implements ByteSink, ChunkSink {

    public final RandomAccessFile file;
    public final int mode;

    public FileStream(RandomAccessFile file, int mode) {
        this.mode = mode;
        this.file = file;
    }

    @Override public void writeBlock(int i, byte[] bytes) throws IOException {
        file.write(bytes, 0, i);
    }

    @Override public void writeChunk(int i, byte[] bytes) throws IOException {
        switch (mode) {
            // read may fill fewer than i bytes, and its count is not passed back to the caller.
            case 0: file.read(bytes, 0, i); break;
            default: file.read(bytes, 0, i);
        }
    }
}
