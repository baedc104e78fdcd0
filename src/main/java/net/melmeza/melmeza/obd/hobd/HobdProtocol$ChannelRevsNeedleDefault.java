/*
 * Decodes exactly as ChannelRevsDefault with its fixed subtype-0 conversion, and adds the
 * SecondaryChannel marker interface.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.SecondaryChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelRevsNeedleDefault extends HobdProtocol$ChannelRevsDefault implements SecondaryChannel {
    @Keep
    public HobdProtocol$ChannelRevsNeedleDefault(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }
}
