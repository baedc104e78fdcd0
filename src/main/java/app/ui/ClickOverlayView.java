/*
 * Invisible view added to a GaugePane that takes a target view's position and a larger size, so
 * clicks near the target reach the given listener.
 */
package app.ui;

import views.GravityAware;
import views.ItemLayoutParams;
import views.ResourceHelper;
import app.ui.util.UiUtils;

import android.view.Gravity;
import android.view.View;

public final class ClickOverlayView extends View implements GravityAware {

    public ClickOverlayView(GaugePane parent, View target, float unitFactor, View.OnClickListener listener) {
        super(parent.getContext());
        // addView must run before the layout params are read: a new View has no layout params
        // until it is attached, and the cast below relies on the pane supplying ItemLayoutParams.
        parent.addView(this);
        // take the target's position and scale its size
        var targetLp = (ItemLayoutParams) target.getLayoutParams();
        var lp = (ItemLayoutParams) this.getLayoutParams();
        lp.x = targetLp.x;
        lp.y = targetLp.y;
        lp.w = targetLp.w * unitFactor;
        // Width scales by unitFactor, but height always doubles. ToggleImageButton passes 2.0, so
        // its 0.18 by 0.18 image gets a 0.36 by 0.36 click area.
        lp.h = 2F * targetLp.h;
        this.setOnClickListener(listener);
        UiUtils.makeClickable(this);
    }

    @Override
    public int getLayoutParamsGravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public final void applyMeasureSpecs(int width, int height) {
        ResourceHelper.applyLayout(this, width, height);
    }
}
