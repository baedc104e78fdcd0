/*
 * Channel part that, on each new value, also marks the channel's activity tracker as updated. It
 * increments the global update counter only when flag bit 0x1 of the channel is set.
 */
package net.melmeza.melmeza.parameters;

import androidx.annotation.Keep;

import app.core.base.channel.Channel;
import app.core.base.channel.Formats;

public class Value$ParamUiGl extends Value$ParamBaseUiGl {
    @Keep
    public Value$ParamUiGl(String title, Formats.Format format, Channel channel, float[] range) {
        super(title, format, channel, range);
    }

    @Override
    public void setValue(Number value) {
        super.setValue(value);
        this.channel.activity.markUpdated();
        if ((this.channel.flags & 1) != 0) {
            Channel.updateCount.incrementAndGet();
        }

    }
}
