/*
 * Decodes a byte linearly as raw times 7.5 minus 75. The default 0x0A (10) reads 0, raw 0 reads
 * -75, and raw 20 reads 75.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelPressure extends ByteChannel {
    @Keep
    public HobdProtocol$ChannelPressure(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return raw(data) * 7.5f - 75;
    }

    @Override
    public void writeDefault(byte[] data) {
        data[offset] = 0x0A;
    }
}
