/*
 * c fits a straight line to the samples of any SampleBuffer. As an instance, the class is such a
 * buffer: its abscissae are the fixed indices 0 to size - 1, and callers fill its values through
 * getValues. b holds a FloatPoint created at 0.
 */
package androidx.emoji2.text;

import app.gesture.FloatPoint;
import math.curve.SampleBuffer;

/**
 * The app's own helper kept under this shrunken name (no library holds it): the least-squares line
 * through a sample buffer. As a base class it is a buffer of a samples whose abscissa is the index
 * (c[0] = 0, 1, ..., a - 1; c[1] = the values) with b the fitted line.
 */
public class f_2 implements SampleBuffer {
    public final int a;
    public final Object b;
    public final Object c;

    public f_2(int size) {
        this.a = size;
        this.b = new FloatPoint(0);
        float[] indices = new float[size];
        for (int i = 0; i < size; i++) {
            indices[i] = i;
        }
        this.c = new float[][]{indices, new float[size]};
    }

    @Override
    public final float[] getDeltas() {
        return ((float[][]) this.c)[0];
    }

    @Override
    public final float[] getValues() {
        // Returns the live array, so a caller's writes change the buffer's samples directly.
        return ((float[][]) this.c)[1];
    }

    /**
     * Fits value = x * delta + y over the buffer's samples (deltas as the abscissa) and stores the
     * slope in out.x and the value at delta 0 in out.y. Without spread in the deltas the slope is 0
     * and y is the mean.
     */
    public static void c(SampleBuffer buffer, FloatPoint out) {
        float[] deltas = buffer.getDeltas();
        float[] values = buffer.getValues();
        // Only pairs present in both arrays are counted, and the sums are kept in double to limit
        // rounding.
        int n = Math.min(deltas.length, values.length);
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            sx += deltas[i];
            sy += values[i];
            sxx += (double) deltas[i] * deltas[i];
            sxy += (double) deltas[i] * values[i];
        }
        // For deltas 0, 1, 2 and values 1, 3, 5: sx = 3, sy = 9, sxx = 5, sxy = 13 and the
        // denominator is 6. The slope is (39 - 27) / 6 = 2, and y is (9 - 6) / 3 = 1.
        double denominator = n * sxx - sx * sx;
        double slope = denominator == 0 ? 0 : (n * sxy - sx * sy) / denominator;
        out.x = (float) slope;
        // With no samples, the n == 0 check avoids dividing by zero and leaves both out fields at
        // 0.
        out.y = n == 0 ? 0 : (float) ((sy - slope * sx) / n);
    }
}
