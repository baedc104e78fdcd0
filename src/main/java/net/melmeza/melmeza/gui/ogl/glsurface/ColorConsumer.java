/*
 * Callback interface that receives a color as a float array.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

public interface ColorConsumer {
void applyColor(float[] color);
}
