/*
 * Decodes a two-byte channel with a static final subtype-0 conversion, fixed when the class loads,
 * so ChannelRevs.updateConverter never changes its output.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.conversion.Conversion;
import app.core.base.channel.types.WordChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelRevsDefault extends WordChannel {
    public static final Conversion converter = HobdProtocol$ChannelRevs.converterFor(0);

    @Keep
    public HobdProtocol$ChannelRevsDefault(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return converter.convert(raw(data));
    }
}
