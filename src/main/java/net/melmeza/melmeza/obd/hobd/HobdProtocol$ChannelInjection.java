/*
 * Decodes a two-byte channel as a fixed-point value in units of 1/256, so raw 384 (0x0180) reads
 * 1.5.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.WordChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelInjection extends WordChannel {
    @Keep
    public HobdProtocol$ChannelInjection(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return raw(data) / 256.0f;
    }
}
