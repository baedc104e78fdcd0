/*
 * Decodes a byte with the subtype-0 ignition conversion, held in a final per-instance field.
 * Reassigning ChannelIgnition.converter therefore does not change its output. writeDefault seeds
 * the byte with 0x15 (21).
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.conversion.Conversion;
import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelIgnitionDefault extends ByteChannel {
    public final Conversion converter = HobdProtocol$ChannelIgnition.converterFor(0);

    @Keep
    public HobdProtocol$ChannelIgnitionDefault(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return converter.convert(raw(data));
    }

    @Override
    public void writeDefault(byte[] data) {
        data[offset] = (byte) 0x15;
    }
}
