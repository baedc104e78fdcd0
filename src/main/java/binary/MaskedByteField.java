/*
 * Reads selected bits of one byte in a raw buffer, keeping only the bits set in a mask, and
 * converts the result.
 */
package binary;

import conversion.ValueConverter;

import net.melmeza.melmeza.parameters.Parameter;

import sampling.SampleContext;

public class MaskedByteField extends UnsignedByteField {

    public final byte mask;

    public MaskedByteField(byte mask, Parameter parameter, ValueConverter converter) {
        // Without an offset the field reads the first byte of the buffer.
        this(0, mask, parameter, converter);
    }

    public MaskedByteField(int offset, byte mask, Parameter parameter, ValueConverter converter) {
        super(offset, parameter, converter);
        this.mask = mask;
    }

    @Override
    public final Number decode(byte[] buffer) {
        // Both operands are sign-extended: a mask of 0x0F on byte 0xA7 gives 7, but a mask of 0x80
        // on byte 0x80 gives -128.
        int maskedValue = buffer[this.offset] & this.mask;
        return this.converter.convert(maskedValue);
    }

    @Override
    public final Number getValue(Object object, SampleContext context) {
        byte[] buffer = (byte[]) object;
        return this.decode(buffer);
    }
}
