/*
 * Decodes exactly as ChannelVoltage, raw divided by 51.3, and adds the SecondaryChannel marker
 * interface.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.SecondaryChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelVoltageSecondary extends HobdProtocol$ChannelVoltage implements SecondaryChannel {
    @Keep
    public HobdProtocol$ChannelVoltageSecondary(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }
}
