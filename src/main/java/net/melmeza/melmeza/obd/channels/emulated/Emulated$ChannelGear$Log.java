/*
 * Log-replay gear channel. Its constructor loads the shared static table from GearTable and sets
 * maxIndex to the table's last index, which affects every lookup-table gear channel.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;
import app.shared.core.prefs.gears.GearTable;

public class Emulated$ChannelGear$Log extends Emulated$ChannelGear$ChannelGearWithLookupTable<LogFile.Entry> {

    @Keep
    public Emulated$ChannelGear$Log(Parameter.Value param_union, EmulationSource<LogFile.Entry> chan_scalar) {

        super(param_union, chan_scalar);

        table = GearTable.load();
        maxIndex = table.length - 1;

    }

}
