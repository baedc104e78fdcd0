/*
 * Tests whether a sample series is steady. It fits a line to each run of windowSize consecutive
 * samples and checks the change that fit predicts across the window.
 */
package net.melmeza.melmeza.activity;

import app.gesture.FloatPoint;

public final class SpeedTrendBuffer extends androidx.emoji2.text.f_2 {
    public float maxAbsSlope;

    public SpeedTrendBuffer(int windowSize) {
        super(windowSize);
    }

    public final boolean isStable(float[] samples) {
        int windowSize = this.a;
        // 10 samples with windowSize 5 give 6 windows. A series shorter than windowSize gives no
        // windows and returns true.
        int count = samples.length - windowSize + 1;

        for (int start = 0; start < count; start = start + 1) {
            // Copy windowSize consecutive samples starting at 'start'
            System.arraycopy(samples, start, ((float[][]) this.c)[1], 0, windowSize);

            FloatPoint point = (FloatPoint) this.b;
            androidx.emoji2.text.f_2.c(this, point);

            float slopeX = point.x;
            // Change across the window from the fitted slope
            float absDiff = Math.abs(slopeX * (float)(windowSize - 1));

            // A change above 2 stops the scan and is recorded. Otherwise maxAbsSlope keeps the
            // largest change seen, and that maximum carries over between calls.
            if (absDiff > 2.0f) {
                this.maxAbsSlope = absDiff;
                return false;
            }
            this.maxAbsSlope = Math.max(this.maxAbsSlope, absDiff);
        }
        return true;
    }
}
