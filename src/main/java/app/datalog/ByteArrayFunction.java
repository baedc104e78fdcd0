/*
 * A numeric function whose value is decoded from the raw bytes of a sample through the
 * UnsignedByteField it was built with.
 */
package app.datalog;

import sampling.SampleContext;

public class ByteArrayFunction extends NumericFunction {

    public final binary.UnsignedByteField reader;

    public ByteArrayFunction(binary.UnsignedByteField params) {
        super(params.parameters);
        this.reader = params;
    }

    @Override
    public final Number getValue(Object sample, SampleContext timing) {
        byte[] values = ((Sample) sample).data;
        return reader.decode(values);
    }
}
