/*
 * Decodes an on/off channel from one masked byte, giving 1 or 0.
 */
package net.melmeza.melmeza.obd.channels;

import androidx.annotation.Keep;

import app.core.lib.obd.channel.ByteChannel;
import app.core.lib.parameter.ChannelParameter;

public class ChannelDiscrete extends ByteChannel {

    public final byte mask;

    @Keep
    public ChannelDiscrete(int offset, byte mask, ChannelParameter.Source source) {
        super(offset, source);
        this.mask = mask;
    }

    @Keep
    public ChannelDiscrete(byte mask, ChannelParameter.Source source) {
        this(0, mask, source);
    }

    @Override
    public int extractRaw(byte[] recv) {
        // Unsigned byte at offset ANDed with mask; byte 0xA5 with mask 0x04 gives 4.
        return (mask & (recv[offset] & 0xFF));
    }

    @Override
    public Number decode(byte[] recv, long now) {
        Integer intValue = extractRaw(recv);
        Byte byteValue = intValue.byteValue();
        byte result = (byte) (byteValue & mask);
        // 1 only when all mask bits are set: mask 0x06 with raw 0x02 gives 0.
        return result == mask ? 1 : 0;
    }
}
