/*
 * Decodes a byte by subtracting 25, dividing by 2.09 and truncating toward zero before passing the
 * result to b_2.i with 0 and 100.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import b.i.b.b_2;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;

public class HobdProtocol$ChannelThrottlePos extends ByteChannel {
    @Keep
    public HobdProtocol$ChannelThrottlePos(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        // Raw 130 gives 105/2.09 ≈ 50.24 and truncates to 50. Raw 20 gives about -2.39 and
        // truncates to -2 before the call.
        return b_2.i((int) (((float) (raw(data) - 25)) / 2.09f), 0, 100);
    }
}
