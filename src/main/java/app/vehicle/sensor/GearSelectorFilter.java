/*
 * Estimates the gear from REV over VSS against the ratio table, like GearSelector, but rejects a
 * nearest ratio that is too far off and forces 0 at low rpm. Shared state is not touched.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import app.gauge2.SettingsReader;

public class GearSelectorFilter extends RatioTableSensor {
    public GearSelectorFilter(SettingsReader s, ParameterSource im) {
        super(s, im);
    }

    public boolean isEligible(Object t, SampleContext sc) {
        return true;
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        float rev = this.revSensor.getValue(t, sc).floatValue();
        float speed = this.vssSensor.getValue(t, sc).floatValue();
        float ratio = 400.0F;
        // Zero speed keeps the ratio at the 400 cap.
        if(speed != 0) {
            ratio = Math.min(rev / speed, 400.0F);
        }

        float ds2 = Float.MAX_VALUE;
        int index = 0;
        for (int i = 0, rl = this.ratios.length; i < rl; i++) {
            float g = this.ratios[i];
            if(g != 1.0F) {
                float ds1 = Math.abs(ratio - g);
                if(ds2 > ds1) {
                    ds2 = ds1;
                    // The nearest entry counts only within half of its own ratio: 55 against 50 is
                    // 0.1 off and gives i+1, while 400 against 120 is about 2.3 off and gives 0.
                    index = ds1 / g < 0.5F ? i + 1 : 0;
                }
            }
        }
        // Results 0 to 2 need 1200 rpm and higher gears need 1500, unless isEligible returns
        // false.
        if(rev < (index < 3 ? 1200.0F : 1500.0F) && isEligible(t, sc)) {
            index = 0;
        }
        return Integer.valueOf(index);
    }
}
