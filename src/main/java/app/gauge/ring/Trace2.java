/*
 * A dynamic mesh whose toFloatBuffer returns the current buffer2, so only drawTrace reaches the
 * base conversion.
 */
package app.gauge.ring;

import glrender.DynamicMeshDrawable;

import java.nio.FloatBuffer;

public final class Trace2 extends DynamicMeshDrawable
{
    public final void drawTrace(float[] m)
    {
        super.toFloatBuffer(m);
    }

    @Override
    public final FloatBuffer toFloatBuffer(float[] v)
    {
        return buffer2;
    }
}
