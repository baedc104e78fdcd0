/*
 * Builds one lookup table from TemperatureConversion when the class loads and passes it to every
 * instance through the TableChannel constructor. decode is not overridden here. writeDefault seeds
 * the byte with 0xD0.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.conversion.TemperatureConversion;
import app.core.base.channel.types.TableChannel;
import app.core.base.spec.ChannelSpec;
import app.core.base.table.TableBuilder;

public class HobdProtocol$ChannelTemperature extends TableChannel {
    public static final float[] table;

    static {
        // Runs once per class load, so every instance shares the same float array.
        TableBuilder builder = new TableBuilder();
        builder.conversion = TemperatureConversion.INSTANCE;
        table = builder.build();
    }

    @Keep
    public HobdProtocol$ChannelTemperature(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata, table);
    }

    @Override
    public void writeDefault(byte[] data) {
        data[offset] = (byte) 0xD0;
    }
}
