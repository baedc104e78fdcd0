/*
 * Builds ring-shaped tick meshes. One constructor defers to MathUtil.setupRing; the other places
 * count rotated rectangles between radii[0] and radii[1] and draws each as its own four-index
 * range.
 */
package app.gauge.ring;

import android.content.Context;
import android.content.res.Resources;
import glrender.MultiRangeDrawable;
import util.MathUtil;

public class RingSegment extends MultiRangeDrawable {
    public RingSegment(Context context, int segments, float startAngle, float endAngle, float thickness) {
        MathUtil.setupRing(this, context, segments, startAngle, endAngle, thickness);
    }

    public RingSegment(Resources resources, int count, float[] radii, float radius, float startAngle, float endAngle, int textureCoordType, int resourceId) {
        // Every textureCoordType-th segment is skipped
        int n = textureCoordType > 0 ? count - count / textureCoordType : count;
        int verticeCount = 4 * n;
        float[] x = new float[n * 8];
        float radius2 = radius / 2f;
        float[] dirs = new float[]{-radius2, radius2};
        int denom = count - 1;
        int idx = 0;

        for (int i = 0; i < count; ++i) {
            if (textureCoordType <= 0 || i % textureCoordType != 0) {
                // Angles run from endAngle at i=0 to startAngle at i=count-1. count must be at
                // least 2, since a denom of 0 makes this 0/0.
                double angle = (endAngle - startAngle) * (denom - i) / denom + startAngle;
                float s = (float)Math.sin(angle);
                float c = (float)Math.cos(angle);

                for (int j = 0; j <= 1; ++j) {
                    // Each tick gets four corners: radii[1] then radii[0] on the -radius2 side,
                    // then the same on the +radius2 side, each rotating (radius, offset) by the
                    // angle.
                    for (int k = 1; k >= 0; --k) {
                        x[idx] = (radii[k] * c) - (dirs[j] * s);
                        // x is written at idx and y at idx-1 after the step, so each corner fills
                        // two consecutive floats.
                        idx += 2;
                        x[idx - 1] = (radii[k] * s) + (dirs[j] * c);
                    }
                }
            }
        }

        android.support.v4.media.session.b_2.w(x, 0, 0.0f, 0.0f, 1.0f);

        short[] rangeStarts = new short[verticeCount];
        int[] rangeSizes = new int[n];

        for (int i = 0; i < n; ++i) {
            // Each range covers four consecutive indices and is drawn separately from the others.
            rangeSizes[i] = 4;
            int base = i * 4;
            for (int j = 0; j < 4; ++j) {
                int idx2 = base + j;
                rangeStarts[idx2] = (short) idx2;
            }
        }

        setRanges(x, rangeStarts, rangeSizes, android.support.v4.media.session.b_2.k(resources, resourceId), 5);
    }
}
