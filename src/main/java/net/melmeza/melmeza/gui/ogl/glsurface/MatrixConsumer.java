/*
 * Callback interface that receives a matrix as a float array.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

public interface MatrixConsumer {
void applyMatrix(float[] data);
}
