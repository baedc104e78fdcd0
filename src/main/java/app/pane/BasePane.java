/*
 * Base for the centre pane. It maps the layout scale to its own progress values, and on each GL
 * frame it sets the viewport to its stored rectangle and then lets the subclass draw, in that
 * order.
 */
package app.pane;

import android.view.View;
import android.view.ViewGroup;

import app.layout.LayoutContainer;
import app.layout.LayoutModeListener;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;

/**
 * The centre pane of the main screen: it sits between the two side panes (its share of the screen
 * is what they leave) and draws itself into its place on the GL surface.
 */
public abstract class BasePane extends LayoutContainer implements LayoutModeListener, PreferenceSelectListener, Renderable {
    /**
     * True when the pane draws on the GL surface.
     */
    public boolean glPane;

    public BasePane(ViewGroup parent, int index) {
        super(parent, index);
    }

    @Override
    public float reverseProgress(float scale) {
        // reverseProgress and baseOffset both return the scale unchanged.
        return scale;
    }

    @Override
    public float linearProgress(float scale) {
        // Scale 0 gives 1, 0.25 gives 0.5 and 0.5 gives 0. Scales above 0.5 give negative values.
        return 1 - 2 * scale;
    }

    @Override
    public float baseOffset(float scale) {
        return scale;
    }

    /**
     * Sets up GL for drawing into the pane's place on the surface (left, bottom, width, height).
     */
    public abstract void prepareViewport(int x, int y, int width, int height);

    public abstract void drawFrame();

    /**
     * Draws the pane while it is shown. Runs on the GL thread.
     */
    @Override
    public void draw() {
        // A hidden pane or an empty viewport draws nothing, so draw never hands drawFrame a
        // zero-size area.
        if (getVisibility() != View.VISIBLE || this.viewportWidth <= 0 || this.viewportHeight <= 0) {
            return;
        }
        // The viewport is set before drawFrame, so the frame lands in the pane's rectangle and not
        // wherever GL was last pointed.
        prepareViewport(this.viewportLeft, this.viewportBottom, this.viewportWidth, this.viewportHeight);
        drawFrame();
    }
}
