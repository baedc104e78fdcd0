/*
 * One step of a table scan. For a match found at index i, it copies a fixed-length slice of the
 * decoder's input to a fixed position of its output. Both offsets are fixed when the step is
 * built.
 */
package androidx.datastore.preferences.protobuf;

import obd.ObdTableDecoder;
import obd.ScanStep;

/**
 * The app's own step of the old-log converter under a shrunken name (the served datastore library
 * has no such class): copies length bytes of a matched record, from its offset a, to offset b of
 * the decoder's output (the HOBD memory image the record updates).
 */
public class h implements ScanStep {
    public final ObdTableDecoder decoder;
    public final int a;
    public final int b;
    public final int length;

    public h(ObdTableDecoder decoder, int a, int b, int length) {
        this.decoder = decoder;
        this.a = a;
        this.b = b;
        this.length = length;
    }

    @Override
    public void l(int i) {
        // For example, i = 100, a = 2, b = 10 and length = 4 copy data[102..105] to
        // output[10..13]. A slice running past either array's end throws
        // IndexOutOfBoundsException.
        System.arraycopy(this.decoder.data, i + this.a, this.decoder.output, this.b, this.length);
    }
}
