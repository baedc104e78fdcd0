/*
 * writeText and readText must mirror each other: the reader consumes exactly the four length bytes
 * and then the text bytes the writer produced. The clamp helpers stand apart from this.
 */
package app.util;

import app.ui.util.ByteSink;
import app.ui.util.ChunkSink;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers: limiting a number to a range, and the text fields of the app's files (the JSON
 * header of a datalog, parameter definitions), written as a 4-byte big-endian length, then the
 * text as UTF-8, so a reader stops exactly where the text ends.
 */
public final class MathUtil {

    private MathUtil() {
    }

    public static void writeText(String text, ByteSink sink) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        // The most significant byte comes first: a 300-byte text gives the prefix 0, 0, 1, 44. The
        // length counts UTF-8 bytes, not characters, so "é" writes a length of 2.
        sink.writeBlock(4, new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length});
        sink.writeBlock(length, bytes);
    }

    public static String readText(ChunkSink source) throws IOException {
        byte[] prefix = new byte[4];
        source.writeChunk(4, prefix);
        // Masking with 0xFF undoes Java's sign extension of bytes; without it, a byte 0x80 would
        // set every higher bit of the length.
        int length = (prefix[0] & 0xFF) << 24 | (prefix[1] & 0xFF) << 16 | (prefix[2] & 0xFF) << 8 | prefix[3] & 0xFF;
        byte[] bytes = new byte[length];
        source.writeChunk(length, bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** value limited to min..max. */
    public static float clamp(float value, float min, float max) {
        // If min is greater than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    /** value limited to min..max. */
    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
