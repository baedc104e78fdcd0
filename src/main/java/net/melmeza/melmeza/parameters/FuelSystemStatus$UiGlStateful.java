/*
 * Gauge value for fuel system status that labels its scale ends with the bare range bounds, shown
 * as whole numbers.
 */
package net.melmeza.melmeza.parameters;

import androidx.annotation.Keep;

import app.core.base.channel.Channel;
import app.core.base.channel.Formats;

public class FuelSystemStatus$UiGlStateful extends Value$ParamUiGl {
    @Keep
    public FuelSystemStatus$UiGlStateful(String title, Formats.Format format, Channel channel, float[] range) {
        super(title, format, channel, range);
    }

    @Override
    public String getMinText() {
        // The int cast truncates toward zero, so a minimum of 1.9 is shown as "1".
        return String.valueOf((int)this.getMin());
    }

    @Override
    public String getMaxText() {
        return String.valueOf((int)this.getMax());
    }
}
