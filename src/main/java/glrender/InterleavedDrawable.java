/*
 * Extends DynamicMeshDrawable with a color per vertex, stored in the same float buffer as the
 * positions. refreshColors writes colors into buffer2 under lock and sets colorsChanged. The next
 * applyMatrix, on the GL thread, then uploads the buffer and clears the flag before the parent
 * continues. enableAttribs sets up the color attribute; disableAttribs lets the parent disable its
 * attributes and then disables the color one.
 */
package glrender;

import static android.opengl.GLES20.*;

/**
 * A mesh with a color per vertex: each vertex is x, y, r, g, b, a (24 bytes), drawn with the
 * per-vertex color program (slot 1). Vertices take their color in turn from the first and second
 * entry of colors (even vertices the first, odd ones the second), as the two edges of a strip.
 * refreshColors rewrites the vertex colors from colors; the changed data is uploaded at the next
 * draw.
 */
public class InterleavedDrawable extends DynamicMeshDrawable {
    /**
     * Floats per entry of colors: 3 (opaque RGB) or 4 (RGBA).
     */
    public final int components;
    /**
     * volatile, so the GL thread sees the flag set by refreshColors on another thread; applyMatrix
     * reads it before taking the lock.
     */
    public volatile boolean colorsChanged;

    public InterleavedDrawable(int components) {
        // 24 matches six floats of 4 bytes each per vertex.
        super(24);
        this.components = components;
    }

    /**
     * Writes the colors of colors into the vertex data.
     */
    public final void refreshColors() {
        synchronized (this.lock) {
            if (this.buffer2 == null || this.colors == null) {
                return;
            }
            // Six floats per vertex: a capacity of 12 means two vertices.
            int vertices = this.buffer2.capacity() / 6;
            for (int i = 0; i < vertices; i++) {
                // Even vertices read the entry at 0 and odd ones the entry at components. With
                // components 3 and six color floats, vertex 1 takes the floats at 3, 4 and 5. When
                // colors holds only one entry, the bounds check falls back to 0 and every vertex
                // gets that color.
                int from = (i % 2) * this.components;
                if (from + this.components > this.colors.length) {
                    from = 0;
                }
                for (int c = 0; c < 3; c++) {
                    // Floats 2 to 4 of each vertex are r, g and b; floats 0 and 1 (x and y) are
                    // left untouched.
                    this.buffer2.put(i * 6 + 2 + c, this.colors[from + c]);
                }
                // Alpha is the fourth color float when components is 4, otherwise fully opaque 1.
                this.buffer2.put(i * 6 + 5, this.components == 4 ? this.colors[from + 3] : 1f);
            }
            this.colorsChanged = true;
        }
        // Runs outside the lock. The upload itself waits for the next applyMatrix.
        requestRedraw();
    }

    @Override
    public void applyMatrix(float[] matrix) {
        // Checking the flag before locking keeps frames without changes from taking the lock. The
        // flag is cleared inside the lock, so a refresh that finishes after the upload sets it
        // again. While the GL buffer is -1 the flag stays set for a later frame.
        if (this.colorsChanged && this.buffer != -1) {
            synchronized (this.lock) {
                this.colorsChanged = false;
                glBindBuffer(GL_ARRAY_BUFFER, this.buffer);
                glBufferSubData(GL_ARRAY_BUFFER, 0, this.buffer2.capacity() * Float.BYTES, this.buffer2);
            }
        }
        super.applyMatrix(matrix);
    }

    @Override
    public void enableAttribs() {
        glEnableVertexAttribArray(((ShaderHandles) this.program).colorAttrib);
        // Color is read as 4 floats starting 8 bytes into each vertex, just past x and y, with
        // vertexStride as the step between vertices.
        glVertexAttribPointer(((ShaderHandles) this.program).colorAttrib, 4, GL_FLOAT, false, this.vertexStride, 8);
    }

    @Override
    public void disableAttribs() {
        super.disableAttribs();
        glDisableVertexAttribArray(((ShaderHandles) this.program).colorAttrib);
    }
}
