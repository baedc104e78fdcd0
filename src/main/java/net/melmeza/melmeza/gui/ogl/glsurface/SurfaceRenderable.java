/*
 * Renderable that GLSurfaceRenderer also passes the surface size and, on each surface creation,
 * the view and the theme.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

import android.opengl.GLSurfaceView;

import net.melmeza.melmeza.preferences.ThemeColor;

public interface SurfaceRenderable extends Renderable {
void setSize(int width, int height);
void initialize(GLSurfaceView view, ThemeColor theme);
}
