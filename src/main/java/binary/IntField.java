/*
 * Decodes a four-byte little-endian field at a fixed offset through the converter, and can seed an
 * all-zero field with the converter's offset value.
 */
package binary;

import conversion.ValueConverter;

import net.melmeza.melmeza.parameters.Parameter;

import sampling.SampleContext;

public class IntField extends UnsignedByteField {

    public IntField(int offset, Parameter parameter, ValueConverter converter) {
        super(offset, 4, parameter, converter);
    }

    @Override
    public final Number getValue(Object object, SampleContext context) {
        byte[] buffer = (byte[]) object;
        return decode(buffer);
    }

    // Little-endian 32-bit value.
    @Override
    public final Number decode(byte[] buffer) {
        int result = 0;
        for (int i = 0; i < width; i++) {
            int byteValue = buffer[this.offset + i] & 0xFF;
            // Byte i lands at bit 8*i, so bytes 0x10, 0x27, 0, 0 give 0x2710 = 10000; a top byte
            // of 0x80 or more yields a negative int.
            result |= byteValue << (i * 8);
        }

        return converter.convert(result);
    }

    @Override
    public final void fillDefault(byte[] buffer) {
        int defaultValue = 0;
        for (int i = 0; i < width; i++) {
            int byteValue = buffer[this.offset + i] & 0xFF;
            defaultValue |= byteValue << (i * 8);
        }

        // The field counts as unset only when all four bytes are zero; the converter offset is
        // then written back lowest byte first, matching decode.
        if (defaultValue == 0) {
            defaultValue = converter.getOffset();
            for (int i = 0; i < width; i++) {
                buffer[this.offset + i] = (byte)(defaultValue >> (i * 8));
            }
        }
    }
}
