/*
 * Feeds a VehicleSpeedCalc a fake calibrated speed through a ParameterMap and reads the
 * acceleration in g at chosen timestamps. The one-element speed array is captured by the VSS$CAL
 * lambda, so each test sets it before calling getValue. The window given to the calc decides which
 * samples count toward the slope.
 */
package app.vehicle.sensor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import math.curve.SampleWindow;
import math.curve.ThrottledWindow;
import sampling.SampleContext;

/**
 * The longitudinal acceleration channel: the slope of the recent calibrated speeds, in g.
 */
public class SensorsAccelerationTest {

    private static SampleContext at(long millis) {
        SampleContext context = new SampleContext();
        context.millis = millis;
        // The same instant is given in both millis and nanos, so the two fields agree whichever
        // one the window reads.
        context.nanos = millis * 1000000L;
        return context;
    }

    private static VehicleSpeedCalc calc(SampleWindow window, float[] speed) {
        ParameterMap map = new ParameterMap();
        map.put("VSS$CAL", (values.ValueSource) (packet, ctx) -> speed[0]);
        // An empty anonymous subclass is created; the tests use only members of VehicleSpeedCalc
        // itself.
        return new VehicleSpeedCalc(window, map) {
        };
    }

    @Test
    public void steadyRiseOf36KphPerSecondIsAboutOneG() {
        float[] speed = {0f};
        VehicleSpeedCalc calc = calc(new SampleWindow(5), speed);
        float g = 0f;
        for (int i = 0; i < 5; i++) {
            // The speed rises 3.6 km/h every 100 ms: 0, 3.6, 7.2, 10.8 and 14.4 over 0 to 400 ms,
            // filling the five-sample window.
            speed[0] = 36f * i / 10f;
            g = calc.getValue(new byte[0], at(100L * i)).floatValue();
        }
        // 36 km/h per second is 10 m/s², 10 / 9.80665 = 1.02 g.
        assertEquals(1.02f, g, 0.01f);
    }

    @Test
    public void constantSpeedIsZeroAndBrakingIsNegative() {
        float[] speed = {50f};
        VehicleSpeedCalc calc = calc(new SampleWindow(3), speed);
        // On connect the live listener restarts the window from the current speed.
        calc.window.reset(0L, 50f);
        for (int i = 1; i < 3; i++) {
            assertEquals(0f, calc.getValue(new byte[0], at(100L * i)).floatValue(), 1e-4f);
        }
        for (int i = 3; i < 6; i++) {
            // Three drops of 3.6 from 50 give 46.4, 42.8 and 39.2 at 300 to 500 ms; the window of
            // 3 then holds only these falling samples.
            speed[0] -= 3.6f;
            calc.getValue(new byte[0], at(100L * i));
        }
        // 3.6 km/h lost every 100 ms is -10 m/s².
        assertEquals(-1.02f, calc.computeSpeed().floatValue(), 0.01f);
    }

    @Test
    public void throttledWindowKeepsOneSamplePerInterval() {
        float[] speed = {0f};
        // The live listener's window: 5 samples, one per 100 ms.
        VehicleSpeedCalc calc = calc(new ThrottledWindow(5, 100000000L), speed);
        for (int i = 1; i <= 5; i++) {
            speed[0] = 3.6f * i;
            calc.getValue(new byte[0], at(100L * i));
            // A second reading in the same 100 ms is dropped, so the slope is unchanged.
            speed[0] = 100f;
            calc.getValue(new byte[0], at(100L * i + 50));
        }
        // After five rounds the window holds 3.6 to 18 km/h at 100 ms steps, which is 36 km/h per
        // second, the same 1.02 g as the first test.
        assertEquals(1.02f, calc.computeSpeed().floatValue(), 0.01f);
    }
}
