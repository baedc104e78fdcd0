/*
 * View that attaches itself to a GaugePane at a given position with a fixed size, keeps a label
 * string, and reacts to long clicks through LongClickListener with code 1.
 */
package app.ui;

import views.GravityAware;
import views.ItemLayoutParams;
import app.main.LongClickListener;
import views.ResourceHelper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public final class LabelView extends View implements GravityAware {
    public final String label;

    public LabelView(Context context, GaugePane parent, String label, float locationX, float locationY) {
        super(context);
        // Attaching first gives this view the pane's ItemLayoutParams; before addView,
        // getLayoutParams would return null.
        parent.addView(this);
        this.label = label;
        var lp = (ItemLayoutParams) this.getLayoutParams();
        lp.x = locationX;
        lp.y = locationY;
        lp.w = 0.43444446F;
        lp.h = 0.7F;
        this.setOnLongClickListener(new LongClickListener(this, 1));
    }

    @Override
    public final int getLayoutParamsGravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public final void applyMeasureSpecs(int width, int height) {
        ResourceHelper.applyLayout(this, width, height);
    }
}
