/*
 * Derives a gear by dividing the first input by the second and using the truncated ratio as an
 * index into a static byte table capped at maxIndex. A zero divisor gives NaN or infinity and
 * returns gear 0. table and maxIndex are static and shared by every subclass.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public abstract class Emulated$ChannelGear$ChannelGearWithLookupTable<SRC> extends Emulated$EmuChannelBase<SRC> {

    public static byte[] table;
    public static int maxIndex;

    @Keep
    public Emulated$ChannelGear$ChannelGearWithLookupTable(Parameter.Value param_union, EmulationSource<SRC> channel) {

        super(param_union, channel);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float ratio = args[0].floatValue() / args[1].floatValue();
        if (Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return (byte) 0;
        }

        return table[Math.min((int) ratio, maxIndex)];

    }

}
