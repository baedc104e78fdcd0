/*
 * Draws an arc band as a triangle strip whose drawn length follows the owner's level, since each
 * draw asks the base for level * 4 indices. applyColor draws the whole band by setting level to
 * maxSteps for one pass, and flag shifts the attribute offset by 4 during that pass.
 */
package app.gauge.ring;

import android.opengl.GLES20;
import glrender.StaticMeshDrawable;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class Sweep extends StaticMeshDrawable implements ColorConsumer
{
    public final DialView owner;
    public boolean flag;

    public Sweep(DialView d, float[] vertex, float[] center, int points, float[] colors)
    {
        owner = d;
        // Each point gets four indices, and each group starts two vertices further on. With points
        // = 2, ind is {0, 1, 2, 3, 2, 3, 4, 5}.
        short[] ind = new short[4 * points];
        for(int i = 0; i < points; i++)
        {
            for(int k = 0; k < 4; k++)
            {
                ind[i * 4 + k] = (short)(i * 2 + k);
            }
        }
        configure(null, ArcShape.computeArcPoints(vertex, center, points), ind, colors, GLES20.GL_TRIANGLE_STRIP);
    }

    @Override
    public final void drawElementRange(int start, int colorStart, int end)
    {
        super.drawElementRange(start, owner.level * 4, 0);
    }

    // Draws the full sweep by temporarily raising the level to its maximum.
    @Override
    public final void applyColor(float[] m)
    {
        byte level = owner.level;
        owner.level = owner.maxSteps;
        flag = true;
        applyMatrix(m);
        owner.level = level;
        flag = false;
    }

    @Override
    public final void enableAttribs()
    {
        if(flag)
        {
            int o = offset;
            offset += 4;
            super.enableAttribs();
            // Restoring offset limits the shift to this one bind.
            offset = o;
        }
        else
        {
            super.enableAttribs();
        }
    }
}
