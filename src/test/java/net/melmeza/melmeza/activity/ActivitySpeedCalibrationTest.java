/*
 * Checks SpeedTrendBuffer.isStable with a window of 5 samples and reads maxAbsSlope, the largest
 * change it found, after each call.
 */
package net.melmeza.melmeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The steadiness rule of the speed calibration (vehicle job 20): every window of the samples must
 * change by at most 2 (fitted slope x window length - 1).
 */
public class ActivitySpeedCalibrationTest {

    @Test
    public void steadySpeedPassesAndAClimbFails() {
        SpeedTrendBuffer trend = new SpeedTrendBuffer(5);
        // 0.4 km/h per sample over a window of 5 changes by 1.6
        assertTrue(trend.isStable(new float[]{90f, 90.4f, 90.8f, 91.2f, 91.6f, 92f}));
        // maxAbsSlope holds the result of the last call, so it is read before the next isStable
        // call replaces it.
        assertEquals(1.6f, trend.maxAbsSlope, 1e-3f);

        // one sample per km/h changes by 4 within the first window
        assertFalse(trend.isStable(new float[]{90f, 91f, 92f, 93f, 94f}));
        // The 4 is read right after the failing call, so the 1.6 of the call before no longer
        // shows.
        assertEquals(4f, trend.maxAbsSlope, 1e-3f);
    }

    @Test
    public void fewerSamplesThanTheWindowCountAsSteady() {
        // Three samples are fewer than the window of 5, so even a rise of 80 counts as steady.
        assertTrue(new SpeedTrendBuffer(5).isStable(new float[]{10f, 50f, 90f}));
    }
}
