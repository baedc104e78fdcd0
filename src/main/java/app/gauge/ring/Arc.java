/*
 * Draws a fixed open outline as a GL_LINE_STRIP. The constructor builds the mesh once, applyColor
 * sets the resource-defined line width before each draw, and onSelected passes a new
 * ThemeColor(false) instead of the theme it receives.
 */
package app.gauge.ring;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import glrender.StaticMeshDrawable;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.preferences.ThemeColor;

public final class Arc extends StaticMeshDrawable implements ColorConsumer
{
    public final float lineWidth;

    public Arc(Context context)
    {
        Resources res = context.getResources();
        lineWidth = res.getDimension(2131165344);
        // The listed x,y pairs run from (0.5,-1) right, up, across the top, down to (-1,-1) and on
        // to (-0.5,-1), leaving the bottom edge open between -0.5 and 0.5.
        float[] m = {
            0.5f, -1, 1, -1, 1, 1,
            -1, 1, -1, -1, -0.5f, -1
        };
        short[] indices = {0, 1, 2, 3, 4, 5};
        android.support.v4.media.session.b_2.w(m, 0, -236.9f, 0, 20f);
        float[] colors = android.support.v4.media.session.b_2.k(res, 2130903111);
        configure(null, m, indices, colors, GLES20.GL_LINE_STRIP);
    }

    @Override
    public final void applyColor(float[] matrix)
    {
        GLES20.glLineWidth(lineWidth);
        applyMatrix(matrix);
    }

    @Override
    public final void onSelected(ThemeColor c, int id)
    {
        super.onSelected(new ThemeColor(false), id);
    }
}
