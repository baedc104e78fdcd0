/*
 * Builds one two-index dynamic mesh per entry of m, where each entry holds that tick's vertices.
 * Each mesh is drawn with mode 1, GLES20's GL_LINES value, and one line width is read from a
 * dimension resource.
 */
package app.gauge.ring;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import glrender.DynamicMeshDrawable;

public final class TickSet
{
    public final GLSurfaceView view;
    public final DynamicMeshDrawable[] traces;
    public final float lineWidth;

    public TickSet(GLSurfaceView v, float[][] m)
    {
        view = v;
        Resources res = view.getResources();
        traces = new DynamicMeshDrawable[m.length];
        for(int i = 0; i < traces.length; i++)
        {
            traces[i] = new DynamicMeshDrawable();
            traces[i].configure(view, m[i], new short[]{0, 1}, android.support.v4.media.session.b_2.k(res, 2130903111), 1);
        }
        lineWidth = res.getDimension(2131165346);
    }
}
