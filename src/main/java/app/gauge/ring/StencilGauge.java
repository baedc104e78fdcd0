/*
 * Fills the area under a strip's line with a cap. drawStencil builds a hand triangle strip between
 * the points and a second copy of them, plus a unit quad whose y = 0 corners can get lower alpha.
 * applyMatrix marks the hand in the stencil buffer, draws the cap only there, then draws the line.
 */
package app.gauge.ring;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

public class StencilGauge extends Strip
{
    public final Hand hand;
    public final Cap cap;

    public StencilGauge(Context context, int n)
    {
        super(context, n);
        hand = new Hand(this);
        cap = new Cap(4);
    }

    @Override
    public void fillRamp(float x, float y)
    {
        // Point i of the second copy lies 2 * count2 floats after point i, and both get the same
        // x.
        int offset = 2 * count2;
        synchronized(lock)
        {
            for(int i = 0; i < count2; i++)
            {
                float v = i * x - y;
                buffer2.put(i * 2, v);
                buffer2.put(i * 2 + offset, v);
            }
        }
    }

    public void drawStencil(final GLSurfaceView view, float[] color, float limit, boolean colorChanged)
    {
        initPoints(view, color);
        int points = hand.owner.count2;
        // Even slots get 0..points-1 and odd slots get points..2*points-1. With points = 3, ind6
        // is {0, 3, 1, 4, 2, 5}, zigzagging between the copies. Strip's pushValue, fillY and
        // clearValues write y only for the first count2 points.
        short[] ind6 = new short[points * 2];
        short offset;

        offset = 1;
        for(int i = points; i < points * 2; i++)
        {
            ind6[offset] = (short)i;
            offset += 2;
        }
        offset = 0;
        for(int i = 0; i < points; i++)
        {
            ind6[offset] = (short)i;
            offset += 2;
        }
        hand.setGeometryAndRender(
            null, new float[]{}, ind6, new float[]{1, 1, 1, 1},
            GLES20.GL_TRIANGLE_STRIP, 0
        );
        // Each vertex has six floats: x, y, r, g, b, a. With limit 0.5 the top corners get alpha
        // 0.5, and the y = 0 corners get 0.1 when colorChanged is true, else 0.5.
        cap.setGeometryAndRender(
            view, new float[]{
                0, 1, color[0], color[1], color[2], 1 - limit,
                0, 0, color[0], color[1], color[2], colorChanged ? (1 - limit) / 5 : 1 - limit,
                1, 1, color[0], color[1], color[2], 1 - limit,
                1, 0, color[0], color[1], color[2], colorChanged ? (1 - limit) / 5 : 1 - limit
            }, new short[]{
            0, 1, 2, 3
        }, new float[]{
            color[0], color[1], color[2], 1 - limit,
            color[0], color[1], color[2], colorChanged ? (1 - limit) / 5 : 1 - limit
            }, GLES20.GL_TRIANGLE_STRIP, 1
        );
    }

    // The hand is written to the stencil buffer only, so the cap is drawn just inside it.
    @Override
    public void applyMatrix(float[] matrix)
    {
        GLES20.glColorMask(false, false, false, false);
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        // GL_REPLACE is the depth-pass action, so each hand fragment that passes writes 1 to the
        // stencil buffer.
        GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 0xFF);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
        GLES20.glStencilMask(0xFF);

        hand.applyMatrix(matrix);

        GLES20.glStencilMask(0x00);
        GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xFF);
        GLES20.glColorMask(true, true, true, true);

        cap.applyMatrix(matrix);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        super.applyMatrix(matrix);
    }

    @Override
    public final void releaseBuffers()
    {
        hand.releaseBuffers();
        cap.releaseBuffers();
        super.releaseBuffers();
    }

    @Override
    public final int sizeFor(int n)
    {
        // Strip allocates sizeFor(count2) * 2 floats; with count2 = 10 that is 40 floats, room for
        // both 10-point copies.
        return super.sizeFor(n) * 2;
    }

    @Override
    public final void setOrigin(float[] vertex)
    {
        super.setOrigin(vertex);
        int n = vertex.length;
        // The first n floats of both four-float slots get the same values.
        System.arraycopy(vertex, 0, cap.colors, 0, n);
        System.arraycopy(vertex, 0, cap.colors, 4, n);
        cap.refreshColors();
    }
}
