/*
 * Byte output that MathUtil.writeText calls twice: once for the length prefix, once for the text.
 */
package app.ui.util;

import java.io.IOException;

/**
 * Takes bytes: writes the first length bytes of data.
 */
public interface ByteSink {
    void writeBlock(int length, byte[] data) throws IOException;
}
