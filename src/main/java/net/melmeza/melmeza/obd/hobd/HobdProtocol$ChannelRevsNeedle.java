/*
 * Decodes exactly as ChannelRevs, through the same shared static converter, and adds the
 * SecondaryChannel marker interface.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.SecondaryChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelRevsNeedle extends HobdProtocol$ChannelRevs implements SecondaryChannel {
    @Keep
    public HobdProtocol$ChannelRevsNeedle(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }
}
