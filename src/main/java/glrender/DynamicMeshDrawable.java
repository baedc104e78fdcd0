/*
 * Uniform-coloured mesh whose vertex data is uploaded with GL_DYNAMIC_DRAW. It remembers the
 * GLSurfaceView it was configured with, so requestRedraw can queue redrawTask onto that view's GL
 * thread. view stays null until configure runs, and requestRedraw does nothing before then.
 */
package glrender;

import static android.opengl.GLES20.*;


import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;

public class DynamicMeshDrawable extends UniformColorDrawable {
   public final DispatchRunnable redrawTask;

   public FloatBuffer buffer2;

   public GLSurfaceView view;

   public final Object lock = new Object();

   @Override
   public FloatBuffer toFloatBuffer(float[] value) {
      // Each conversion is also kept in buffer2 as a side effect of the upload.
      return buffer2 = super.toFloatBuffer(value);
   }

   @Override
   public void configure(GLSurfaceView view, float[] vertices, short[] indices,
                                  float[] colorArray, int length) {
      setGeometryAndRender(view, vertices, indices, colorArray, length, 0);
   }

   /**
    * view is stored before the upload, and colors is replaced after it. index picks the program
    * slot.
    */
   public final void setGeometryAndRender(GLSurfaceView view, float[] vertices, short[] indices,
                                     float[] colorArray, int length, int index) {
      this.view = view;

      super.setGeometry(vertices, indices, length, GL_DYNAMIC_DRAW, index);

      colors = colorArray;
   }

   public DynamicMeshDrawable() {
      redrawTask = createRedrawTask();
   }

   public DispatchRunnable createRedrawTask() {
      return new DispatchRunnable(this, 25);
   }

   /**
    * Does nothing until configure has supplied a view.
    */
   public final void requestRedraw() {
      if (view != null) {
         view.queueEvent(redrawTask);
      }
   }

   public DynamicMeshDrawable(int stride) {
      super(stride);
      // Resets offset to 0, so colour is read from the start of colors.
      offset = 0;
      redrawTask = new DispatchRunnable(this, 25);
   }
}
