/*
 * Alarm whose activation also needs gauge2 above zero; the constructor leaves gauge2 unset, so it
 * must be assigned before shouldActivate runs.
 */
package net.melmeza.melmeza.parameters.alarm;

import androidx.annotation.Keep;

import app.common.core.gauge.Gauges;

public class AlarmCheckEngine extends AlarmState {
    public Gauges.Gauge gauge2;

    @Keep
    public AlarmCheckEngine(Gauges.Gauge gauge, boolean enabled, float[] range) {
        super(gauge, enabled, range);
    }

    @Override
    public boolean shouldActivate(Boolean newState) {
        // A null newState throws on unboxing.
        return newState && gauge2.getValue().intValue() > 0;
    }
}
