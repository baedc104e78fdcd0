package app.ui;

import app.layout.GravityAware;
import app.layout.ItemLayoutParams;
import app.main.LongClickListener;
import app.support.ResourceHelper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public final class LabelView extends View implements GravityAware {
    public final String label;

    public LabelView(Context context, GaugePane parent, String label, float locationX, float locationY) {
        super(context);
        // The view is added to the parent first, so getLayoutParams returns the parent's
        // ItemLayoutParams instead of null.
        parent.addView(this);
        this.label = label;
        var lp = (ItemLayoutParams) this.getLayoutParams();
        lp.posX = locationX;
        lp.posY = locationY;
        // The size is fixed; only the position comes from the caller.
        lp.sizeX = 0.43444446F;
        lp.sizeY = 0.7F;
        this.setOnLongClickListener(new LongClickListener(this, 1));
    }

    @Override
    public final int getLayoutParamsGravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public final void applyLayout(int width, int height) {
        ResourceHelper.applyLayout(this, width, height);
    }
}
