package obd;

import androidx.datastore.preferences.protobuf.h;

public final class BitScanRule extends h {
    public final ObdTableDecoder decoder;
    public final int mask;
    public final int flag;

    public BitScanRule(ObdTableDecoder obdTableDecoder, int i, int i2, int i3, int i4) {
        super(obdTableDecoder, i, i3, 1);
        this.decoder = obdTableDecoder;
        this.mask = i2;
        this.flag = i4;
    }

    @Override
    public final void l(int i) {
        ObdTableDecoder obdTableDecoder = this.decoder;
        // Example: mask 6 needs bits 1 and 2 both set, so input 7 matches and 4 does not. Flags
        // are only ever added, which relies on output being zeroed per record.
        byte value = obdTableDecoder.data[i + this.a];
        // Sets the flag bits in the output when all mask bits are set in the input
        if ((value & this.mask) == this.mask) {
            obdTableDecoder.output[this.b] |= (byte) this.flag;
        }
    }
}
