/*
 * Decodes a byte centred on 128 in half-unit steps. The default 0x80 from writeDefault reads 0,
 * raw 140 reads 6, and raw 100 reads -14.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelIgnLimit extends ByteChannel {

    @Keep
    public HobdProtocol$ChannelIgnLimit(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return (raw(data) - 128f) / 2f;
    }

    @Override
    public void writeDefault(byte[] data) {
        data[offset] = (byte) 0x80;
    }
}
