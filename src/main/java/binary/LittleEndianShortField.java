/*
 * Reads a two-byte unsigned field stored low byte first at a fixed offset and converts it; can
 * also seed an all-zero field with the converter's offset.
 */
package binary;

import conversion.ValueConverter;

import net.melmeza.melmeza.parameters.Parameter;

import sampling.SampleContext;

public class LittleEndianShortField extends UnsignedByteField {

    public LittleEndianShortField(int offset, Parameter parameter, ValueConverter converter) {
        super(offset, 2, parameter, converter);
    }

    @Override
    public final Number getValue(Object object, SampleContext context) {
        byte[] buffer = (byte[]) object;
        return this.decode(buffer);
    }

    @Override
    public final Number decode(byte[] buffer) {
        // Example: bytes 0x2C, 0x01 give (1 << 8) | 44 = 300; the raw value stays within 0..65535
        // before conversion.
        int high = (buffer[this.offset + 1] & 0xFF) << 8;
        return this.converter.convert(high | buffer[this.offset] & 0xFF);
    }

    @Override
    public final void fillDefault(byte[] buffer) {
        if (buffer[this.offset] == 0 && buffer[this.offset + 1] == 0) {
            int defaultValue = this.converter.getOffset();
            // Written low byte first so that decode reads back the low 16 bits of the converter
            // offset.
            buffer[this.offset + 0] = (byte) defaultValue;
            buffer[this.offset + 1] = (byte)(defaultValue >> 8);
        }
    }
}
