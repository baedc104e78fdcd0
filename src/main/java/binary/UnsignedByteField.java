/*
 * Base field for decoding values from a raw byte buffer at a fixed offset. decode reads the bytes
 * and runs them through the converter. The result is either returned through getValue or pushed to
 * the held Parameter when a buffer arrives through onResult. Subclasses override decode for wider
 * or masked fields, and width records how many bytes the field spans.
 */
package binary;

import conversion.ValueConverter;

import net.melmeza.melmeza.parameters.Parameter;

import sampling.SampleContext;
import values.ValueSource;

import timing.Timestamp;

public class UnsignedByteField extends ParameterBase implements ValueSource {
    public final int offset;
    public final int width;
    public final ValueConverter converter;

    public UnsignedByteField(int offset, Parameter parameter, ValueConverter converter) {
        this(offset, 1, parameter, converter);
    }

    public UnsignedByteField(int offset, int width, Parameter parameter, ValueConverter converter) {
        super(parameter);
        this.offset = offset;
        this.width = width;
        this.converter = converter;
    }

    // Writes the converter's default raw value when the byte is still unset.
    public void fillDefault(byte[] buffer) {
        int index = this.offset;
        if (buffer[index] == 0) {
            // Only the low 8 bits of the converter offset survive the cast.
            buffer[index] = (byte) this.converter.getOffset();
        }
    }

    public Number decode(byte[] buffer) {
        int value = buffer[this.offset];
        // Masking with 255 turns byte 0xFF into 255 rather than -1.
        return this.converter.convert(value &= 255);
    }

    @Override
    public void onResult(byte[] buffer, Timestamp context) {
        Number number = this.decode(buffer);
        this.parameters.setCurrentValue(number);
    }

    @Override
    public Number getValue(Object object, SampleContext context) {
        byte[] buffer = (byte[]) object;
        return this.decode(buffer);
    }
}
