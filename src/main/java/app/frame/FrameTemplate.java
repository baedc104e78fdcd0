/*
 * Builds a fresh zeroed buffer and lets each byte-array function's reader write its default into
 * it. Other kinds of function in the list are skipped.
 */
package app.frame;

import app.datalog.ByteArrayFunction;

import java.util.ArrayList;

/**
 * The starting contents of a decoded sample: size bytes, where each byte field of the datalog's
 * parameters holds its converter's default raw value until a record fills it.
 */
public final class FrameTemplate {
    public final byte[] bytes;

    public FrameTemplate(ArrayList pidList, int size) {
        // Bytes that no reader claims stay 0.
        this.bytes = new byte[size];
        for (Object function : pidList) {
            if (function instanceof ByteArrayFunction) {
                ((ByteArrayFunction) function).reader.fillDefault(this.bytes);
            }
        }
    }
}
