/*
 * Wraps one Bar loaded from a mesh resource at a fixed position and scale, and draws it with the
 * array applyColor receives, used as its matrix.
 */
package app.gauge.ring;

import android.content.Context;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class NeedleHolder implements ColorConsumer
{
    public final Bar bar;

    public NeedleHolder(Context c)
    {
        bar = new Bar(c, 2130903112, 0, -169, 0.12f);
    }

    @Override
    public final void applyColor(float[] color)
    {
        bar.applyMatrix(color);
    }
}
