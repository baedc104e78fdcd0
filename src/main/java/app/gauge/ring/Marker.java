/*
 * A Bar that also declares ColorConsumer. It passes every constructor argument straight to Bar and
 * adds no members.
 */
package app.gauge.ring;

import android.content.Context;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class Marker extends Bar implements ColorConsumer
{
    public Marker(Context c, int r, float rx, float ry, float scale)
    {
        super(c, r, rx, ry, scale);
    }
}
