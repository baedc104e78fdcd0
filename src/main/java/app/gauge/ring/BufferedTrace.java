/*
 * Holds a four-vertex triangle strip for a DialView, together with an ArcGeometry built from the
 * given vertex, center and point count. progress is volatile so another thread can set it. Redraws
 * run through Worker2, which turns progress into the dial's level.
 */
package app.gauge.ring;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import glrender.DynamicMeshDrawable;
import glrender.DispatchRunnable;

public final class BufferedTrace extends DynamicMeshDrawable
{
    public final ArcGeometry helper;

    public final DialView owner;
    public volatile float progress;
    public final float[] lastPoint = {-1f, -1f};

    public BufferedTrace(DialView d, GLSurfaceView v, float[] vertex, float[] center, float[] colors, int points)
    {
        owner = d;
        helper = new ArcGeometry(vertex, center, points);
        setGeometryAndRender(
            v, new float[8], new short[]{ 0, 1, 2, 3 },
            colors, GLES20.GL_TRIANGLE_STRIP, 0
        );
    }

    @Override
    public final DispatchRunnable createRedrawTask()
    {
        return new Worker2(this);
    }
}
