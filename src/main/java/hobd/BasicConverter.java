/*
 * Encodes a reading into a raw integer according to kind, and serves as a Converter by sending
 * convert through the same encode.
 */
package hobd;

import test.Converter;

/**
 * Plain raw encodings of the emulated ECU. Kinds 0 and 1 give the ignition period (16 us units)
 * for an engine speed: the inverse of TableLoader(3) (six cylinders) and of TableLoader(2) /
 * DefaultTable (four cylinders), capped at 65535. Any other kind passes the value on rounded.
 */
public final class BasicConverter implements ValueEncoder, Converter {
    public final int kind;

    public BasicConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public int encode(Number value) {
        switch (this.kind) {
            case 0:
                // Adding 1 avoids a division by zero for a value of 0, and the cap keeps the
                // result within 16 bits. 0 gives 1250000, capped to 65535; 1000 gives 1250000 /
                // 1001 = 1248.
                return Math.min(1250000 / (value.intValue() + 1), 65535);
            case 1:
                // The same for 1875000: 1000 gives 1875000 / 1001 = 1873, because intValue drops
                // any fraction first.
                return Math.min(1875000 / (value.intValue() + 1), 65535);
            default:
                // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
                return Math.round(value.floatValue());
        }
    }

    @Override
    public int convert(float value) {
        // The float is boxed to a Float and encoded in exactly the same way as any other Number.
        return encode(value);
    }
}
