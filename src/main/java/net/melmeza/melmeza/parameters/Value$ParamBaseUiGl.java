/*
 * Gauge value bound to one channel that acts as that channel's part. Its name, flags and channel
 * come from the channel. setValue stores the number in a volatile field and then pushes it to the
 * display. Subclasses override getLabelInfo to change the label key, which decides whether
 * getLabel adds a resource prefix to the title.
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.base.channel.Channel;
import app.core.base.channel.GaugeValue;
import app.core.base.channel.Formats;

import net.melmeza.melmeza.R;

public class Value$ParamBaseUiGl extends GaugeValue implements Channel.Part {
    public Channel channel;

    /**
     * Volatile so that readers on other threads see the latest value; it starts at 0.0f until the
     * first setValue.
     */
    public volatile Number value = 0.0F;

    @Override
    public String name() {
        return this.channel.name;
    }

    @Override
    public Number getValue() {
        return this.value;
    }

    @Override
    public Channel getChannel() {
        return this.channel;
    }

    @Override
    public Object[] getLabelInfo() {
        return new Object[]{"$DEFAULT", R.string.default_button};
    }

    @Override
    public String getLabel(Context ctx) {
        Object[] labelInfo;
        // A non-default key with a non-null resource id gives "<resource text> | title". The
        // default key or a null id gives the plain title, so the 0 branch is never reached.
        return !"$DEFAULT".equals((labelInfo = this.getLabelInfo())[0]) && labelInfo[1] != null ? ctx.getString(labelInfo[1] == null ? 0 : (Integer) labelInfo[1]) + " | " + this.title : this.title;
    }

    @Override
    public int getFlags() {
        return this.channel.flags;
    }

    @Keep
    public Value$ParamBaseUiGl(String title, Formats.Format format, Channel channel, float[] range) {
        super(title, format, range);
        this.channel = channel;
    }

    @Override
    public void setValue(Number value) {
        this.updateDisplay(this.value = value);
    }
}
