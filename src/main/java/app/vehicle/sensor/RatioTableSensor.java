/*
 * Loads the gear ratio table from settings; an empty table becomes {1.0}, an entry that both gear
 * subclasses skip.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public abstract class RatioTableSensor extends SpeedInputSensor {
    public final float[] ratios;

    public RatioTableSensor(SettingsReader s, ParameterSource im) {
        super(im);
        float[] tmp = (float[]) s.getValue(2131952520, new float[0]);
        if(tmp.length == 0) {
            tmp = null;
        }
        ratios = tmp == null ? new float[]{1.0F} : tmp;
    }
}
