/*
 * Decodes a byte by dividing the raw value by 55, so raw 110 reads 2 and raw 0 reads 0.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelKnock extends ByteChannel {
    @Keep
    public HobdProtocol$ChannelKnock(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return raw(data) / 55.0f;
    }
}
