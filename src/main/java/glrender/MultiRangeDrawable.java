/*
 * Indexed mesh drawn as consecutive index ranges, one glDrawElements call per range. All ranges
 * share one colour uniform, read from colors at offset.
 */
package glrender;

import static android.opengl.GLES20.*;

public abstract class MultiRangeDrawable extends IndexedDrawable {
    public int[] ranges;

    public float[] colors;

    public volatile int offset;

    @Override
    public final void enableAttribs() {
        glUniform4fv(((ShaderHandles)program).colorAttrib, 1, colors, offset);
    }

    public void setRanges(float[] vertices, short[] indices, int[] ranges, float[] colors, int length) {
        // Uploads static geometry with program slot 0; length becomes the primitive mode.
        setGeometry(vertices, indices, length, GL_STATIC_DRAW, 0);
        this.ranges = ranges;
        this.colors = colors;
    }

    @Override
    public void drawGeometry() {
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
        int[] rangeArray = this.ranges;
        int start = 0;
        // Ranges run back to back: ranges {3, 6} draw indices 0-2, then 3-8.
        for (int length : rangeArray) {
            drawElementRange(this.count, length, start);
            start += length;
        }
    }
}
