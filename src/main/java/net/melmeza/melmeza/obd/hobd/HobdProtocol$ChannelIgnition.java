/*
 * Decodes a byte through a Conversion held in a public static field that every instance shares, so
 * assigning a new converter changes decoding for all ChannelIgnition objects at once. converterFor
 * turns a numeric subtype into one of the shared conversion singletons.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.conversion.Conversion;
import app.core.base.channel.conversion.DefaultIgnitionConversion;
import app.core.base.channel.conversion.IgnitionSubtype1Conversion;
import app.core.base.channel.conversion.IgnitionSubtype2Conversion;
import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelIgnition extends ByteChannel {
    /**
     * Not final: a reassignment here takes effect on the next decode call of every instance.
     */
    public static Conversion converter = converterFor(0);

    @Keep
    public HobdProtocol$ChannelIgnition(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return converter.convert(raw(data));
    }

    /**
     * Only 1 and 2 select their own conversions; 0, negative numbers and any other value fall
     * through to the default conversion.
     */
    public static Conversion converterFor(int subtype) {
        switch (subtype) {
            default:
            case 0:
                return DefaultIgnitionConversion.INSTANCE;
            case 1:
                return IgnitionSubtype1Conversion.INSTANCE;
            case 2:
                return IgnitionSubtype2Conversion.INSTANCE;
        }
    }
}
