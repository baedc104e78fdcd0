/*
 * Range alarm over one gauge: checkRange compares the gauge value with range[0] and range[1] and
 * passes the result to the base Alarm's setState. onStateChanged logs a formatted message on
 * activation and forwards every change to Parameters for the UI. Subclasses reuse range through
 * buildMessage and getUpperLimit.
 */
package net.melmeza.melmeza.parameters.alarm;

import android.content.Context;

import androidx.annotation.Keep;

import app.common.core.gauge.Gauges;
import app.common.core.gauge.Units;
import app.common.core.util.AppUtils;
import app.common.core.util.MessageLog;
import app.common.core.util.alarm.Alarm;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.parameters.Parameters;

public class AlarmGeneral extends Alarm {
    public final Gauges.Gauge gauge;
    public boolean enabled;
    public final float[] range;

    @Override
    public void onStateChanged(boolean active) {
        // logmessage stays null on deactivation or while silent, yet postToUi still runs in both
        // cases.
        String logmessage = null;
        if (active && !AppUtils.state.silent) {
            logmessage = buildMessage(AppUtils.appContext, this.gauge.getValue(), gauge.getName(), this.gauge.getUnit());
            MessageLog.instance.add(logmessage);
        }
        Parameters.instance.postToUi(gauge, active, logmessage);
    }

    public String buildMessage(Context c, Number current, String info, Units.Unit unit) {
        return c.getString(R.string.gauge_alarm_triggered) + ": "
                + info + " "
                + unit.format(current) + " " + unit.symbol
                + " " + c.getString(R.string.gauge_out_of_range)
                + " <" + unit.format(this.range[0]) + "|" + unit.format(this.range[1]) + ">";
    }

    @Keep
    public AlarmGeneral(Gauges.Gauge gauge, boolean enabled, float[] range) {
        super();
        this.gauge = gauge;
        this.enabled = enabled;
        this.range = range;
    }

    synchronized public void checkRange() {
        if (enabled) {
            float currValue = this.gauge.getValue().floatValue();
            // Bounds are inclusive: with range {10, 90}, values 10 and 90 stay inactive while 9.5
            // or 95 trigger; NaN never triggers. When disabled, setState is skipped and the
            // previous state stays.
            boolean triggered = currValue < range[0] || currValue > range[1];
            setState(triggered);
        }
    }

    public float getUpperLimit()
    {
        return range[1];
    }

}
