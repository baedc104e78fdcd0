/*
 * Indexed mesh whose vertices carry their own colour. Each 24-byte vertex holds a 2-float position
 * followed, at byte 8, by a 4-float colour, which enableAttribs binds around every draw.
 */
package glrender;

import static android.opengl.GLES20.*;

import android.opengl.GLSurfaceView;

public abstract class ColoredMeshDrawable extends ElementDrawable {
    public ColoredMeshDrawable() {
        super(24);
    }

    @Override
    public final void enableAttribs() {
        glEnableVertexAttribArray(((ShaderHandles) program).colorAttrib);
        glVertexAttribPointer(
                ((ShaderHandles) program).colorAttrib, 4, GL_FLOAT, false, vertexStride, 8);
    }

    @Override
    public final void disableAttribs() {
        super.disableAttribs();
        glDisableVertexAttribArray(((ShaderHandles) program).colorAttrib);
    }

    @Override
    public final void configure(GLSurfaceView view, float[] vertices, short[] indices, float[] value, int index) {
        // Uploads the geometry as GL_STATIC_DRAW and selects BufferRegistry.programs[1]. The last
        // argument is stored as count, which drawGeometry passes to glDrawElements as the
        // primitive mode.
        setGeometry(vertices, indices, index, GL_STATIC_DRAW, 1);
    }
}
