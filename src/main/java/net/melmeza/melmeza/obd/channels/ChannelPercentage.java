/*
 * Decodes a byte channel as a percentage by dividing the raw value by 2.55, so 255 gives 100 and
 * 128 about 50.2.
 */
package net.melmeza.melmeza.obd.channels;

import androidx.annotation.Keep;

import app.core.lib.obd.channel.ByteChannel;
import app.core.lib.parameter.ChannelParameter;

public class ChannelPercentage extends ByteChannel {

    @Keep
    public ChannelPercentage(int length, ChannelParameter.Source source) {
        super(length, source);
    }

    @Override
    public Number decode(byte[] recv, long now) {
        return ((float) extractRaw(recv)) / 2.55f;
    }
}
