/*
 * Maps a narrow-band sensor voltage to an estimated air-fuel ratio through an interpolated lookup
 * table, built once per instance on the voltage scale shared with HobdProtocol$ChannelVoltage.
 * calculate converts the input voltage to an index on that scale, passes it with 0 and 255 to
 * b_2.i, and returns the table entry at the resulting index.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import b.i.b.b_2;

import app.shared.core.math.LookupTableBuilder;
import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

import net.melmeza.melmeza.obd.hobd.HobdProtocol$ChannelVoltage;

public abstract class Emulated$ChannelAirFuelRatio$NarrowBand$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    public final LookupTableBuilder.Scale voltage = HobdProtocol$ChannelVoltage.scale;
    public final float[] table;

    @Keep
    public Emulated$ChannelAirFuelRatio$NarrowBand$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {

        super(param_union, chan_scalar);
        final LookupTableBuilder weight_table = new LookupTableBuilder();
        weight_table.interpolated = true;
        weight_table.scale = this.voltage;
        // Points run in rising voltage. The ratio falls from 17.64 at 0.02 to 11.76 at 0.91, with
        // a flat stretch near 14.7 around 0.45, and the 4 point anchors the top of the scale.
        weight_table.add(0.02F, 17.64F);
        weight_table.add(0.1F, 15.288F);
        weight_table.add(0.15F, 14.847F);
        weight_table.add(0.2F, 14.7735F);
        weight_table.add(0.45F, 14.7F);
        weight_table.add(0.7F, 14.6265F);
        weight_table.add(0.75F, 14.553F);
        weight_table.add(0.8F, 14.112F);
        weight_table.add(0.91F, 11.76F);
        weight_table.add(4F, 7.35F);
        this.table = weight_table.build();

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float voltage = args[0].floatValue();
        int i = b_2.i(this.voltage.toIndex(voltage), 0, 255);

        return this.table[i];

    }

}
