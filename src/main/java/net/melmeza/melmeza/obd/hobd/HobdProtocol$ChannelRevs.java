/*
 * Decodes a two-byte channel through a public static Conversion that every instance and subclass
 * shares. updateConverter swaps that conversion by subtype unless a RevsConverter is already
 * installed. converterFor maps subtypes to conversions, and the nested RevsConverter supplies
 * subtype 3.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.conversion.Conversion;
import app.core.base.channel.conversion.DefaultRevsConversion;
import app.core.base.channel.conversion.RevsSubtype1Conversion;
import app.core.base.channel.conversion.RevsSubtype2Conversion;
import app.core.base.channel.types.WordChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelRevs extends WordChannel {
    /**
     * Starts as the subtype-0 conversion. updateConverter replaces it, and ChannelRevsNeedle
     * inherits the same field.
     */
    public static Conversion converter = converterFor(0);

    @Keep
    public HobdProtocol$ChannelRevs(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return converter.convert(raw(data));
    }

    /**
     * Subtypes outside 0 to 3 select the default conversion. Subtype 3 builds a new RevsConverter
     * on every call, while the other subtypes return shared instances.
     */
    public static Conversion converterFor(int subtype) {
        switch (subtype) {
            default:
            case 0:
                return DefaultRevsConversion.INSTANCE;
            case 1:
                return RevsSubtype1Conversion.INSTANCE;
            case 2:
                return RevsSubtype2Conversion.INSTANCE;
            case 3:
                return new RevsConverter();
        }
    }

    // Once a RevsConverter is in use it is no longer replaced.
    public static void updateConverter(byte subtype) {
        // The byte widens to int, so a negative subtype reaches converterFor and selects the
        // default conversion.
        if (!(converter instanceof RevsConverter)) {
            converter = converterFor(subtype);
        }
    }

    public static final class RevsConverter implements Conversion {
        @Override
        public Number convert(int value) {
            // Integer division comes first, then the remainder. Raw 8400 becomes 2100 and then
            // 100, and raw 4003 becomes 1000.
            return value / 4 % 2000;
        }
    }
}
