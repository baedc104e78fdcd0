/*
 * Plots a line strip from a buffer of x,y pairs. fillRamp spaces x evenly, while pushValue, fillY
 * and clearValues change y, all under lock. Only the constructor reaches the base toFloatBuffer;
 * the override returns buffer2 as it stands.
 */
package app.gauge.ring;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import glrender.DynamicMeshDrawable;

import java.nio.FloatBuffer;

public class Strip extends DynamicMeshDrawable
{
    public final int count2;
    public final float lineWidth;

    public Strip(Context context, int n)
    {
        count2 = n;
        lineWidth = context.getResources().getDimension(2131165345);
        // sizeFor gives the number of points and each point takes two floats. Subclass overrides
        // of sizeFor, fillRamp and stepFor run here, before the subclass fields are set.
        super.toFloatBuffer(new float[sizeFor(count2) * 2]);
        // stepFor(5) is 0.25, so x runs 0, 0.25, 0.5, 0.75, 1.
        fillRamp(stepFor(count2), 0);
        requestRedraw();
    }

    public int sizeFor(int n)
    {
        return n;
    }

    public void fillRamp(float x, float y)
    {
        synchronized(lock)
        {
            for(int i = 0; i < count2; i++)
            {
                buffer2.put(i * 2, i * x);
            }
        }
    }

    public float stepFor(int n)
    {
        return 1f / (n - 1);
    }

    @Override
    public final FloatBuffer toFloatBuffer(float[] v)
    {
        return buffer2;
    }

    @Override
    public void applyMatrix(float[] matrix)
    {
        GLES20.glLineWidth(lineWidth);
        super.applyMatrix(matrix);
    }

    // Shifts all y values one point back and stores v as the newest one.
    public void pushValue(float v)
    {
        synchronized(lock)
        {
            int last = 0;
            // Point i's y at 2i+1 moves to 2i-1. With count2 = 3 and y values a, b, c, the result
            // is b, c, v.
            for(int i = 1; i < count2; i++)
            {
                last = i * 2 + 1;
                buffer2.put(i * 2 - 1, buffer2.get(last));
            }
            buffer2.put(last, v);
        }
    }

    public void setOrigin(float[] vertex)
    {
        // Only RGB is copied; colors[3] keeps its alpha.
        System.arraycopy(vertex, 0, colors, 0, 3);
    }

    public final void fillY(float... values)
    {
        synchronized(lock)
        {
            for(int i = 0; i < values.length; i++)
            {
                buffer2.put(i * 2 + 1, values[i]);
            }
        }
        requestRedraw();
    }

    public void clearValues()
    {
        fillY(new float[count2]);
    }

    public final void initPoints(final GLSurfaceView view, float[] color)
    {
        short[] indices = new short[count2];
        for(int i = 0; i < count2; i++)
        {
            indices[i] = (short)i;
        }
        // Alpha is fixed at 1, whatever color[3] holds.
        setGeometryAndRender(view, new float[]{}, indices, new float[]{color[0], color[1], color[2], 1}, GLES20.GL_LINE_STRIP, 0);
    }
}
