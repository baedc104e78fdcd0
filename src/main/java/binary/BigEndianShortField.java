/*
 * Reads a two-byte unsigned field stored high byte first at a fixed offset and passes it through
 * the converter; can also seed an all-zero field with the converter's offset.
 */
package binary;

import conversion.ValueConverter;

import net.melmeza.melmeza.parameters.Parameter;

import sampling.SampleContext;

public class BigEndianShortField extends UnsignedByteField {

    public BigEndianShortField(int offset, Parameter parameter, ValueConverter converter) {
        super(offset, 2, parameter, converter);
    }

    @Override
    public final Number getValue(Object object, SampleContext context) {
        byte[] buffer = (byte[]) object;
        return decode(buffer);
    }

    @Override
    public final Number decode(byte[] buffer) {
        // Example: bytes 0x01, 0x2C give (1 << 8) | 44 = 300; masking with 0xFF keeps negative
        // bytes from sign-extending.
        int result = ((buffer[this.offset] & 0xFF) << 8) | buffer[this.offset + 1] & 0xFF;
        return converter.convert(result);
    }

    @Override
    public final void fillDefault(byte[] buffer) {
        // Only a field whose two bytes are both zero is overwritten, so existing data is kept.
        if (buffer[this.offset] == 0 && buffer[this.offset + 1] == 0) {
            int defaultValue = converter.getOffset();
            buffer[this.offset + 0] = (byte)(defaultValue >> 8);
            buffer[this.offset + 1] = (byte) defaultValue;
        }
    }
}
