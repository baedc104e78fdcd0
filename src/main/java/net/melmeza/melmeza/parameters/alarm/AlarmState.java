/*
 * Alarm for on/off gauges: range checking is inherited, but the message shows ON when the value's
 * integer part is above zero and OFF otherwise, so 0.7 or -1 read as OFF.
 */
package net.melmeza.melmeza.parameters.alarm;

import android.content.Context;

import androidx.annotation.Keep;

import app.common.core.gauge.Gauges;
import app.common.core.gauge.Units;

import net.melmeza.melmeza.R;

public class AlarmState extends AlarmGeneral {
    @Keep
    public AlarmState(Gauges.Gauge gauge, boolean enabled, float[] range) {
        super(gauge, enabled, range);
    }

    @Override
    public String buildMessage(Context c, Number current, String info, Units.Unit unit) {
        return c.getString(R.string.gauge_alarm_triggered) + ": "
                + info + "  [" + (current.intValue() > 0 ? "ON" : "OFF") + "]";
    }
}
