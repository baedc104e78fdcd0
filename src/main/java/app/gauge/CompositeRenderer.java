package app.gauge;

import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;
import net.melmeza.melmeza.gui.ogl.glsurface.SurfaceRenderable;

/**
 * Abstract class for a {@link SurfaceRenderable} that delegates drawing to multiple renderables.
 */
public abstract class CompositeRenderer implements SurfaceRenderable {

    public Renderable[] renderers;

    public @Override void setSize(final int i, final int i1) {
        /* derived classes can implement this method */
    }

    /**
     * Draws each renderable in array order. The array must be set before the first draw, and no
     * entry may be null.
     */
    public final @Override void draw() {
        for (final Renderable renderable : renderers) {
            renderable.draw();
        }
    }
}
