/*
 * Decodes a one-byte channel by dividing the raw value by 10.324, so raw 124 reads about 12.01.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelBattery extends ByteChannel {
    @Keep
    public HobdProtocol$ChannelBattery(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return raw(data) / 10.324f;
    }
}
