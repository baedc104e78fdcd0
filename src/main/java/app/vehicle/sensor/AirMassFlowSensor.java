/*
 * Estimates an hourly flow from MAP, REV, IAT and a load input chosen by settings.mode. The
 * constructor sets massFlowMultiplier from two settings values and then resolves the four inputs
 * by name. getValue takes MAP times REV, divides by absolute temperature and load, and scales the
 * result by that multiplier.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import app.gauge2.SettingsReader;
import values.ValueSource;

import java.util.Objects;

public class AirMassFlowSensor implements ValueSource {
    public final ValueSource mapSensor;
    public final ValueSource revSensor;
    public final ValueSource iatSensor;
    public final ValueSource loadSensor;
    public double massFlowMultiplier;

    public AirMassFlowSensor(SettingsReader settings, ParameterSource source, int ignored) {
        this(settings, source);
    }

    private AirMassFlowSensor(SettingsReader settings, ParameterSource source) {
        updateFlowScale((Float) settings.getValue(2131952511, 1.0F), (Integer) settings.getValue(2131952510, 1797));
        mapSensor = ((ParameterMap) source).getParam("MAP");
        revSensor = ((ParameterMap) source).getParam("REV");
        iatSensor = ((ParameterMap) source).getParam("IAT");
        // A null settings.mode throws NullPointerException here; RangeCheckHandler registers this
        // class only when mode is set.
        loadSensor = ((ParameterMap) source).getParam(Objects.requireNonNull(settings.mode));
    }

    /**
     * aft times iflow is computed in float and the rest in double; with 1.0 and 1797 the
     * multiplier is about 0.0213.
     */
    public final void updateFlowScale(float aft, int iflow) {
        // 0.85 -> VE, 28.97 -> молярная масса воздуха, 8.314 -> универсальная газовая постоянная,
        // 0.05 -> объем цилиндра, 0.7489 -> плотность бензина кг/литр, 3600 -> из секунд в час
        final float tmp = aft * iflow;
        massFlowMultiplier = tmp / 1000.0 * 0.85 * 28.97 / 8.314 * 0.05 / 60.0 / 0.7489 / 1000.0 * 3600.0;
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        final double lams = mapSensor.getValue(t, sc).doubleValue();
        final double r = revSensor.getValue(t, sc).doubleValue();
        final double t2 = iatSensor.getValue(t, sc).doubleValue();
        final double load = loadSensor.getValue(t, sc).doubleValue();
        // A load above 20 together with MAP below 400 returns 0 before any division.
        if(load > 20 && lams < 400) {
            return 0;
        }
        // Example: MAP 1000, REV 3000, IAT 25 and load 50 give 1000*3000/298.15/50 ≈ 201.2, and
        // times 0.0213 that is about 4.29.
        final double v = lams * r / (t2 + 273.15D) / load;
        final double g3 = v * massFlowMultiplier;
        // A zero load or an IAT of -273.15 produces NaN or infinity, which is reported as 0.0.
        if(Double.isNaN(g3) || Double.isInfinite(g3)) {
            return 0.0;
        }
        return g3;
    }
}
