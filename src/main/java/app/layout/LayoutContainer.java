/*
 * Adds itself to a parent at construction, then records where it sits on the surface after every
 * layout pass. That place is stored as a bottom-left-origin viewport. onLayout lets RootLayout lay
 * out the children first, then calls refreshPosition. refreshPosition converts the view's top-left
 * absolute position, including translations, into left, bottom, width and height, and passes them
 * to placeItem. placeItem writes the four volatile viewport fields, so another thread reading them
 * sees the latest values.
 */
package app.layout;

import android.view.ViewGroup;

import net.melmeza.melmeza.gui.layout.RootLayout;

import views.GravityAware;
import views.ResourceHelper;

/**
 * A pane of views drawn over the GL surface. It adds itself to its parent on construction and keeps
 * its place on the surface (the GL viewport: left and bottom in surface pixels, width and height)
 * up to date on every layout pass and every move.
 */
public abstract class LayoutContainer extends RootLayout implements GravityAware {
    public int layoutParamsGravity;
    /**
     * Volatile because these fields are written during layout and may be read by another thread;
     * the four are written one after another, so a reader can see a mix of old and new values.
     */
    public volatile int viewportLeft;
    public volatile int viewportBottom;
    public volatile int viewportWidth;
    public volatile int viewportHeight;

    /**
     * index is the position among the parent's children, -1 for the end.
     */
    public LayoutContainer(ViewGroup parent, int index) {
        super(parent.getContext());
        // The view joins the parent at once, so a caller must not add it again.
        parent.addView(this, index);
    }

    @Override
    public int getLayoutParamsGravity() {
        return this.layoutParamsGravity;
    }

    public void setLayoutParamsGravity(int gravity) {
        this.layoutParamsGravity = gravity;
    }

    @Override
    public void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        ResourceHelper.applyLayout(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so that the width, height and positions it reads are final for
        // this pass.
        refreshPosition(changed);
    }

    /**
     * Works out where this pane now lies on the surface, its own and its parents' translations
     * included, and hands that to placeItem. The surface is taken to cover the outermost
     * RootLayout, with its origin at the bottom left.
     */
    public void refreshPosition(boolean refreshLayout) {
        RootLayout root = getRoot();
        // Rounded to whole pixels, translations included, so a pane that is animated or moved gets
        // its viewport updated without a new layout.
        int left = Math.round(getAbsoluteLeft() + getAbsoluteTranslationX());
        int top = Math.round(getAbsoluteTop() + getAbsoluteTranslationY());
        int height = getHeight();
        // Flips the y axis. With a root height of 1000, a top of 200 and a height of 300, the
        // bottom is 1000 - (200 + 300) = 500.
        placeItem(left, root.getHeight() - (top + height), getWidth(), height, root.getWidth());
    }

    /**
     * Stores the GL viewport; parentWidth is the surface width, for panes that mirror themselves.
     */
    public void placeItem(int left, int bottom, int width, int height, int parentWidth) {
        this.viewportLeft = left;
        this.viewportBottom = bottom;
        this.viewportWidth = width;
        this.viewportHeight = height;
    }
}
