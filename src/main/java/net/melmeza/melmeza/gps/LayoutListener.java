/*
 * Watches a view's layouts until the view has both a width and a height, then detaches, sets
 * preconditions.ready and calls createInstance. A layout with either side at zero is ignored and
 * the listener stays registered.
 */
package net.melmeza.melmeza.gps;

import android.view.View;

/**
 * Waits for the map fragment's view to get a non-zero size, then marks the preconditions ready
 * and lets them build the controller. It removes itself after that first layout.
 */
public final class LayoutListener implements View.OnLayoutChangeListener {
    public final GoogleMapWrapper$1Preconditions preconditions;

    public LayoutListener(GoogleMapWrapper$1Preconditions preconditions) {
        this.preconditions = preconditions;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            // Removed before createInstance so that a layout it triggers cannot call it a second
            // time.
            view.removeOnLayoutChangeListener(this);
            this.preconditions.ready = true;
            this.preconditions.createInstance();
        }
    }
}
