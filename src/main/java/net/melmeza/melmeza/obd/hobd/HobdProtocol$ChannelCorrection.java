/*
 * Decodes a byte centred on 0x80 by subtracting 128 and dividing by 1.28. The default 0x80 from
 * writeDefault reads 0, and raw 192 reads 50.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelCorrection extends ByteChannel {
    @Keep
    public HobdProtocol$ChannelCorrection(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public void writeDefault(byte[] data) {
        data[offset] = (byte) 0x80;
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return (raw(data) - 128) / 1.28f;
    }
}
