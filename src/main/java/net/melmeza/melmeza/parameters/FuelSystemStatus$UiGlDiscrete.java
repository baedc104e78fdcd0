/*
 * Gauge value for fuel system status whose scale ends read as loop states instead of numbers, with
 * the low end labelled open loop and the high end closed loop.
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.base.channel.Channel;
import app.core.base.channel.Formats;
import app.core.base.util.AppUtils;

import net.melmeza.melmeza.R;

public class FuelSystemStatus$UiGlDiscrete extends Value$ParamUiGl {
    public final String openLoopText;
    public final String closedLoopText;

    @Keep
    public FuelSystemStatus$UiGlDiscrete(String title, Formats.Format format, Channel channel, float[] range) {
        super(title, format, channel, range);
        // Both texts are read once from the app-wide context at construction and kept in final
        // fields, so a later change of locale does not change these labels.
        Context context = AppUtils.context;
        this.openLoopText = context.getString(R.string.obd2_fuel_system_status_open_loop);
        this.closedLoopText = context.getString(R.string.obd2_fuel_system_status_closed_loop);
    }

    @Override
    public String getMinText() {
        return this.openLoopText;
    }

    @Override
    public String getMaxText() {
        return this.closedLoopText;
    }
}
