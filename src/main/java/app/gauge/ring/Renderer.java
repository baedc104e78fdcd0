/*
 * Draws a list of layers with a unit-square orthographic projection, inside a viewport that tracks
 * the view's size and left edge. By default the only layer is scene, which initialize sets up as
 * one red vertical line. When a trace is set, setLayerValues writes x values into its buffer and
 * asks it to redraw.
 */
package app.gauge.ring;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.View;
import glrender.StaticMeshDrawable;
import glrender.UniformColorDrawable;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.gui.ogl.glsurface.SurfaceRenderable;
import net.melmeza.melmeza.preferences.ThemeColor;

public final class Renderer implements SurfaceRenderable, View.OnLayoutChangeListener
{
    public int viewWidth, viewHeight, viewLeft;
    public final float[] projMatrix;
    public final float lineWidth;
    public final StaticMeshDrawable scene;

    public GLSurfaceView glView;

    public volatile UniformColorDrawable[] layers;
    public Trace2 trace;

    public Renderer()
    {
        scene = new StaticMeshDrawable();
        layers = new UniformColorDrawable[]{ scene };
        projMatrix = new float[16];
        lineWidth = AppUtils.appContext.getResources().getDimension(2131165287);
        // x and y from 0 to 1 fill the viewport, so the line from (0.5, 0) to (0.5, 1) runs up the
        // middle.
        Matrix.orthoM(projMatrix, 0, 0, 1f, 0, 1f, -1f, 1f);
    }

    public final void setLayerValues(short[] id, float lo)
    {
        final float s;
        // Reading trace once keeps the null check and the writes on the same object.
        final Trace2 t = trace;
        if(t != null)
        {
            s = lo + 0.5f;
            synchronized(t.lock)
            {
                for(short i: id)
                {
                    // Index i * 2 is vertex i's x. With lo = 0.2 and id {3}, slot 6 becomes 0.7.
                    t.buffer2.put(i * 2, s);
                }
            }
            t.requestRedraw();
        }
    }

    @Override
    public final void draw()
    {
        // layers is read once, so an array assigned meanwhile does not affect this loop. An empty
        // array skips the viewport and line width setup.
        final UniformColorDrawable[] s = layers;
        if(s.length == 0)
        {
            return;
        }
        GLES20.glViewport(viewLeft, 0, viewWidth, viewHeight);
        GLES20.glLineWidth(lineWidth);
        for(UniformColorDrawable d: s)
        {
            d.applyMatrix(projMatrix);
        }
    }

    @Override
    public final void setSize(int w, int h)
    {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public final void initialize(GLSurfaceView view, ThemeColor c)
    {
        glView = view;
        float[] color = {1f, 0, 0, 1f};
        short[] indices = {0, 1};
        float[] vertices = {0.5f, 0, 0.5f, 1f};
        scene.configure(view, vertices, indices, color, GLES20.GL_LINES);
    }

    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob)
    {
        // Height is not updated here; it comes only from setSize.
        viewWidth = v.getWidth();
        viewLeft = v.getLeft();
    }
}
