/*
 * Holds an object b and a fixed kind, and as a scan step reads big-endian integers from the byte
 * array of the ObdTableDecoder in b. l(i) reads the eight bytes after position i through c and
 * stores them as the decoder's baseTime, so b must hold an ObdTableDecoder before l or c is
 * called.
 */
package com.google.firebase.auth.internal;

/**
 * The app's own merged holder under a shrunken name (firebase-auth has no such class here): b is
 * the object held, kind the role it plays for its user (8 = the sample window of a poller's
 * sampler, 17, 20, 26 ...). Roles add their members to this file.
 */
public class g_2 implements obd.ScanStep {
    public final int kind;
    public Object b;

    public g_2(int kind) {
        this.kind = kind;
    }

    public g_2(Object b, int kind) {
        this.b = b;
        this.kind = kind;
    }

    /**
     * Kind 20 (old-log converter, b = the obd.ObdTableDecoder): the big-endian value of length
     * bytes of the log at offset.
     */
    public long c(int offset, int length) {
        byte[] data = ((obd.ObdTableDecoder) this.b).data;
        long value = 0;
        for (int i = 0; i < length; i++) {
            // Each pass shifts the value one byte left and ORs in the next byte, masked with 0xFF
            // so a negative byte cannot sign-extend over the higher bits: bytes 0x01 0x02 give
            // 0x0102 = 258. Past eight bytes the first ones are shifted out of the long.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Kind 20: the header record of an old log sets the time its time records count from. */
    @Override
    public void l(int i) {
        ((obd.ObdTableDecoder) this.b).baseTime = c(i + 1, 8);
    }
}
