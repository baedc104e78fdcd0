/*
 * Drives ShiftSession.DEFAULT directly with gear changes and rpm samples, and records both
 * callback lists as strings. Gear 2 uses thresholds[1] = 6000 and the counter 7000 is the rev
 * limit, so 6100 rpm lights the shift point ("set 6000-7000"). The switch to gear 3 is held, and
 * lastGear stays 2. 6900 rpm reaches the limit range 6800–7000, so REDLINE_MARGIN here is 200 and
 * flags becomes 6. The first 3000 sample clears both bits and reports false to each callback; the
 * second 3000 sample applies the held gear 3.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sampling.SampleContext;

/**
 * Job 14, the shift light: the shift point of the gear in use lights bit 2 and tells the set
 * callbacks the range up to the rev limit; the last REDLINE_MARGIN rpm light bit 1; slowing down
 * clears both. A gear change while the light is on waits until it is off.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemShiftLightTest {

    @Test
    public void shiftPointAndRevLimitLightAndClear() {
        ShiftSession light = ShiftSession.DEFAULT;
        List<String> heard = new ArrayList<>();
        GearRangeCallback set = (start, end, active) -> heard.add("set " + start + "-" + end + " " + active);
        GearRangeCallback limit = (start, end, active) -> heard.add("limit " + start + "-" + end + " " + active);
        light.setCallbacks.register(set);
        light.resetCallbacks.register(limit);
        light.active = true;
        light.thresholds[1] = 6000;
        light.thresholds[2] = 5500;
        HandlerSetup.counter = 7000;
        SampleContext now = SampleContext.now();

        light.onGearChanged((byte) 2, true);
        light.onIndex(5000, now);
        light.onIndex(6100, now);
        light.onGearChanged((byte) 3, true);
        light.onIndex(6900, now);
        assertEquals(2, light.lastGear);
        assertEquals(6, light.flags);
        light.onIndex(3000, now);
        assertEquals(0, light.flags);
        light.onIndex(3000, now);
        assertEquals(3, light.lastGear);

        assertEquals("set 6000-7000 true", heard.get(0));
        assertEquals("limit 6800-7000 true", heard.get(1));
        assertEquals("set 6000-7000 false", heard.get(2));
        assertEquals("limit 6800-7000 false", heard.get(3));
        assertEquals(4, heard.size());
        light.active = false;
    }
}
