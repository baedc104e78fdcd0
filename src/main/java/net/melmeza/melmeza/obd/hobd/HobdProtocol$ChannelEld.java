/*
 * Decodes a byte on a falling scale, 77.06 minus raw/2.5371. Raw 0 reads 77.06, and the default
 * 0xC4 (196) reads about -0.19.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelEld extends ByteChannel {
    @Keep
    public HobdProtocol$ChannelEld(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return 77.06f - raw(data) / 2.5371f;
    }

    @Override
    public void writeDefault(byte[] data) {
        data[offset] = (byte) 0xC4;
    }
}
