/*
 * Draws a mesh loaded from a resource as index ranges filled with GL_TRIANGLE_FAN. The one range
 * whose number equals col is switched to GL_LINE_LOOP, with colors read from the second half of
 * the array. applyMatrix resets offset to 0 and drawGeometry resets count, so the switch lasts
 * only until the next pass.
 */
package app.gauge.ring;

import android.content.Context;
import android.opengl.GLES20;
import glrender.MultiRangeDrawable;
import util.MathUtil;

public class Bar extends MultiRangeDrawable
{
    public final float lineWidth;
    public int col;

    public Bar(Context c, int resource, float ratioX, float ratioY, float markerScale)
    {
        lineWidth = c.getResources().getDimension(2131165346);
        MathUtil.loadMesh(this, c, resource, ratioX, ratioY, markerScale);
    }

    @Override
    public final void applyMatrix(float[] matrix)
    {
        GLES20.glLineWidth(lineWidth);
        offset = 0;
        super.applyMatrix(matrix);
    }

    @Override
    public final void drawGeometry()
    {
        count = GLES20.GL_TRIANGLE_FAN;
        super.drawGeometry();
    }

    // The range at index col is drawn as an outline with the second half of the colors.
    @Override
    public final void drawElementRange(int lastPos, int newPos, int openCount)
    {
        if(openCount == col)
        {
            lastPos = GLES20.GL_LINE_LOOP;
            count = GLES20.GL_LINE_LOOP;
            // With 16 color floats, offset becomes 8; enableAttribs is run again so the change
            // takes effect for this range.
            offset = colors.length / 2;
            enableAttribs();
        }
        super.drawElementRange(lastPos, newPos, openCount);
    }

    @Override
    public final void setRanges(float[] vertices, short[] indices, int[] sizes, float[] colors, int col)
    {
        // The base always receives 0 as its col; the caller's value is kept here for
        // drawElementRange.
        super.setRanges(vertices, indices, sizes, colors, 0);
        this.col = col;
    }
}
