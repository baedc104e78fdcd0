/*
 * Callback interface that receives a vector as a float array.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

public interface VectorConsumer {
void applyVector(float[] vector);
}
