/*
 * Takes gesture points from ObdGraphGestureDetector and uses them to resize the panel's graph and
 * to scroll the given view sideways.
 */
package net.melmeza.melmeza.obd.obd1;

import android.graphics.Point;
import android.view.View;

import app.gesture.SimpleGestureHandler;

import net.melmeza.melmeza.gui.layout_custom_interpreatation.CustomGraphView;

public final class ObdGraphScrollHandler
extends SimpleGestureHandler {
    public final Obd1SensorPanel sectionHolder;
    public final View view;

    public ObdGraphScrollHandler(Obd1SensorPanel obd1SensorPanel, View view) {
        this.sectionHolder = obd1SensorPanel;
        this.view = view;
    }

    @Override
    public final void onPoint(float y, float x, Point point) {
        ((CustomGraphView) this.sectionHolder.graphView).resize((int) x, (int) y);
        View view = this.view;
        // The scroll step is half of x, truncated toward zero: x = 9.8 gives 4.9, which moves the
        // view 4 pixels.
        view.setScrollX(view.getScrollX() + (int) (x / 2.0f));
    }
}
