/*
 * Uniform-coloured mesh uploaded once as GL_STATIC_DRAW with program slot 0. configure sets the
 * colour array after the upload and does not keep the view.
 */
package glrender;

import static android.opengl.GLES20.*;

import android.opengl.GLSurfaceView;

public class StaticMeshDrawable extends UniformColorDrawable {
   @Override
   public final void configure(GLSurfaceView view, float[] vertices, short[] indices, float[] colorArray,
                         int length) {
      setGeometry(vertices, indices, length, GL_STATIC_DRAW, 0);
      colors = colorArray;
   }
}
