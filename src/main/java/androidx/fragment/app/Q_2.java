/*
 * Turns color resources into float lists and writes ring geometry into drawables. i yields RGB or
 * RGBA floats per color. g builds a triangle strip between the radii listed in a profile resource,
 * optionally interleaving each vertex's color, and then hands vertices, indices and colors to the
 * drawable.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLES20;

import glrender.ElementDrawable;
import glrender.InterleavedDrawable;

/**
 * The app's own helper that the shrinker placed under this package name: builds the dial's rings.
 * Instances read color lists (role 27).
 */
public final class Q_2 {
    public final int role;

    public Q_2(int role) {
        this.role = role;
    }

    /**
     * The colors of the array resource id (color items), or of the xml resource id (color texts
     * such as "#AARRGGBB"), components floats each (3: RGB, 4: RGBA).
     */
    public final float[] i(Resources res, int id, int components) {
        int[] list;
        // Xml texts go through Color.parseColor, which throws IllegalArgumentException for an
        // unknown form. Undefined array entries become white.
        if (android.support.v4.media.session.b_2.isXml(res, id)) {
            java.util.ArrayList<String> items = android.support.v4.media.session.b_2.readItems(res, id);
            list = new int[items.size()];
            for (int n = 0; n < list.length; n++) {
                list[n] = Color.parseColor(items.get(n));
            }
        } else {
            TypedArray array = res.obtainTypedArray(id);
            try {
                list = new int[array.length()];
                for (int n = 0; n < list.length; n++) {
                    list[n] = array.getColor(n, Color.WHITE);
                }
            } finally {
                array.recycle();
            }
        }
        // For example, components 3 with colors #FF0000 and #0000FF gives {1, 0, 0, 0, 0, 1}; with
        // 3 components the alpha is dropped.
        float[] colors = new float[list.length * components];
        for (int n = 0; n < list.length; n++) {
            colors[n * components] = Color.red(list[n]) / 255f;
            colors[n * components + 1] = Color.green(list[n]) / 255f;
            colors[n * components + 2] = Color.blue(list[n]) / 255f;
            if (components > 3) {
                colors[n * components + 3] = Color.alpha(list[n]) / 255f;
            }
        }
        return colors;
    }

    /**
     * Configures drawable as a ring from startAngle to endAngle (radians) in segments steps, between
     * the inner and outer radius listed in the resource profileId: a triangle strip alternating
     * inner and outer points. With perVertexColor the inner points take the first color of colors
     * and the outer points the second (components floats each); otherwise colors is the drawable's
     * uniform color list.
     */
    public static void g(Object drawable, Context context, int profileId, float startAngle, float endAngle,
                         int segments, float[] colors, boolean perVertexColor, int components) {
        // Factor 1 keeps the radii as listed. When only one radius is listed, inner and outer are
        // equal and the ring has no width.
        float[] radii = android.support.v4.media.session.b_2.l(context.getResources(), 1, profileId);
        float inner = radii[0];
        float outer = radii.length > 1 ? radii[1] : radii[0];
        // Each step from 0 to segments adds one inner and one outer point, so 4 segments give 10
        // vertices; the indices simply count them in order.
        int points = (segments + 1) * 2;
        short[] indices = new short[points];
        for (int n = 0; n < points; n++) {
            indices[n] = (short) n;
        }
        // Vertex layout is x, y, followed by r, g, b, a when colors are set per vertex.
        int stride = perVertexColor ? 6 : 2;
        float[] vertices = new float[points * stride];
        for (int s = 0; s <= segments; s++) {
            // Angles step evenly; for example, start 0, end π and 2 segments give 0, π/2 and π.
            double angle = startAngle + (endAngle - startAngle) * s / (double) segments;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            for (int edge = 0; edge < 2; edge++) {
                float radius = edge == 0 ? inner : outer;
                // Inner points sit at even vertex numbers and outer points at odd ones, so each
                // run of three strip vertices spans the band between the radii.
                int at = (s * 2 + edge) * stride;
                vertices[at] = radius * cos;
                vertices[at + 1] = radius * sin;
                if (perVertexColor) {
                    int from = edge * components;
                    // If only one color is listed, the outer points fall back to the first color.
                    // With 3 components, alpha is set to 1.
                    if (from + components > colors.length) {
                        from = 0;
                    }
                    vertices[at + 2] = colors[from];
                    vertices[at + 3] = colors[from + 1];
                    vertices[at + 4] = colors[from + 2];
                    vertices[at + 5] = components > 3 ? colors[from + 3] : 1f;
                }
            }
        }
        // An InterleavedDrawable gets the extra render argument 1. Any other object must be an
        // ElementDrawable, or the cast throws ClassCastException.
        if (drawable instanceof InterleavedDrawable) {
            ((InterleavedDrawable) drawable).setGeometryAndRender(null, vertices, indices, colors, GLES20.GL_TRIANGLE_STRIP, 1);
        } else {
            ((ElementDrawable) drawable).configure(null, vertices, indices, colors, GLES20.GL_TRIANGLE_STRIP);
        }
    }
}
