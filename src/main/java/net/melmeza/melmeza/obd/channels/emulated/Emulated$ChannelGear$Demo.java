/*
 * Demo gear channel. It computes the gear through the lookup-table base, pushes it to the global
 * gear notifier, then returns it, and it decodes byte frames into the output. The static table
 * must already be loaded, for example by the log variant's constructor.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

import net.melmeza.melmeza.car.Gearbox;

public class Emulated$ChannelGear$Demo extends Emulated$ChannelGear$ChannelGearWithLookupTable<byte[]> implements ParseListener {

    public Gearbox.GearMarker marker = Gearbox.gearNotifier;

    @Keep
    public Emulated$ChannelGear$Demo(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {

        super(param_union, chan_scalar);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        byte gear = super.calculate(ts, args).byteValue();
        ((Gearbox.GearNotifier) this.marker).setGear(gear);
        return gear;

    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

}
