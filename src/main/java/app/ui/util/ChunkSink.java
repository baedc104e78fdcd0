/*
 * Byte input that MathUtil.readText calls twice: four length bytes first, then that many text
 * bytes.
 */
package app.ui.util;

import java.io.IOException;

/**
 * Gives bytes: fills the first length bytes of data from its source.
 */
public interface ChunkSink {
    void writeChunk(int length, byte[] data) throws IOException;
}
