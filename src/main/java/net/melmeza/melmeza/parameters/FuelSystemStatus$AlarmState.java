/*
 * Alarm for the fuel system status channel that keeps the general alarm's enable flag and range
 * and changes only the text shown when it fires: a localized "triggered" prefix, then the title
 * and the formatted value.
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.base.channel.Channel;
import app.core.base.channel.Formats;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.parameters.alarm.AlarmGeneral;

public class FuelSystemStatus$AlarmState extends AlarmGeneral {
    @Keep
    public FuelSystemStatus$AlarmState(Channel.Part part, boolean enabled, float[] range) {
        super(part, enabled, range);
    }

    @Override
    public String buildMessage(Context context, Number value, String title, Formats.Format format) {
        return context.getString(R.string.gauge_alarm_triggered) + ": " + title + " " + format.format(value);
    }
}
