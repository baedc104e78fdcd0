/*
 * Indexed drawable that draws its element buffer with a single glDrawElements call. setGeometry
 * records indices.length as indexCount, and getCount lets subclasses draw a different number of
 * indices. Subclasses implement configure to upload their geometry.
 */
package glrender;

import static android.opengl.GLES20.*;

import android.opengl.GLSurfaceView;

public abstract class ElementDrawable extends IndexedDrawable {
    public int indexCount;

    public abstract void configure(GLSurfaceView view, float[] vertices, short[] indices, float[] value, int index);

    @Override
    public final void drawGeometry() {
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
        // count is passed as the primitive mode, and getCount gives how many indices to draw,
        // starting at index 0.
        drawElementRange(this.count, getCount(null, this.count), 0);
    }

    /**
     * Number of indices drawn: all of them unless a subclass draws another count.
     */
    public int getCount(float[] matrix, int mode) {
        return indexCount;
    }

    public ElementDrawable(int stride) {
        super(stride);
        // -1 marks that no index buffer exists yet; the stride-taking IndexedDrawable constructor
        // does not set it.
        this.indexBuffer = -1;
    }

    public ElementDrawable() {}

    @Override
    public final void setGeometry(float[] vertices, short[] indices, int size, int mode, int index) {
        super.setGeometry(vertices, indices, size, mode, index);
        // Recorded after the upload so a draw covers every index, for example 6 for two triangles.
        indexCount = indices.length;
    }
}
