/*
 * Clamps ints and floats to a range, and fills a GL drawable with one triangle-fan mesh read from
 * a resource, offset and scaled, with one index per x,y pair.
 */
package util;

import android.content.Context;
import android.opengl.GLES20;

import glrender.ElementDrawable;
import glrender.MultiRangeDrawable;

/**
 * Number helpers shared by the converters, gauges and layouts.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /** value limited to min..max. */
    public static int clamp(int value, int min, int max) {
        // min is applied last, so it wins when it exceeds max; clamp(5, 0, 3) gives 3, and
        // clamp(5, 4, 2) gives 4.
        return Math.max(min, Math.min(max, value));
    }

    /** value limited to min..max. */
    public static float clamp(float value, float min, float max) {
        // Same order as the int form; a NaN value comes back as NaN.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Configures drawable as one filled shape (a triangle fan) whose outline points are the x,y
     * pairs listed in the resource id, scaled by scale and moved by dx, dy. It is drawn white in the
     * light theme and black in the dark one.
     */
    public static void loadMesh(Object drawable, Context context, int id, float dx, float dy, float scale) {
        float[] vertices = android.support.v4.media.session.b_2.l(context.getResources(), 1, id);
        android.support.v4.media.session.b_2.w(vertices, 0, dx, dy, scale);
        // Integer division pairs the floats into vertices: 8 floats give indices 0 to 3, and an
        // odd trailing float gets no index.
        short[] indices = new short[vertices.length / 2];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = (short) i;
        }
        // Two RGBA colours, white then black.
        float[] colors = {1, 1, 1, 1, 0, 0, 0, 1};
        // A MultiRangeDrawable gets one range spanning every index; anything else is cast to
        // ElementDrawable, so it must be one.
        if (drawable instanceof MultiRangeDrawable) {
            ((MultiRangeDrawable) drawable).setRanges(vertices, indices, new int[]{indices.length}, colors, GLES20.GL_TRIANGLE_FAN);
        } else {
            ((ElementDrawable) drawable).configure(null, vertices, indices, colors, GLES20.GL_TRIANGLE_FAN);
        }
    }

    /**
     * As {@link #loadMesh}, for the ring marks.
     */
    public static void setupRing(Object drawable, Context context, int id, float dx, float dy, float scale) {
        loadMesh(drawable, context, id, dx, dy, scale);
    }
}
