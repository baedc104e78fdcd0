/*
 * One drawing step that GLSurfaceRenderer calls on the GL thread every frame.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

public interface Renderable {
void draw();
}
