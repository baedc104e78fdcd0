/*
 * Pairs two RingSegments made with the same scale, offset and last argument, one from the bg
 * resource and one from dial. applyColor draws the second segment through applyVector and then the
 * first, while applyVector alone draws only the second.
 */
package app.gauge.ring;

import android.content.Context;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.gui.ogl.glsurface.VectorConsumer;

public final class DualPane implements ColorConsumer, VectorConsumer
{
    public final RingSegment first, second;

    public DualPane(Context c, float scale, float offset, int bg, int dial)
    {
        first = new RingSegment(c, bg, scale, offset, 0.174064f);
        second = new RingSegment(c, dial, scale, offset, 0.174064f);
    }

    @Override
    public final void applyColor(float[] matrix)
    {
        applyVector(matrix);
        first.applyMatrix(matrix);
    }

    @Override
    public final void applyVector(float[] v)
    {
        second.applyMatrix(v);
    }
}
