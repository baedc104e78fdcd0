/*
 * Horizontal row that adds itself to the given ColumnLayout when constructed and stores its weight
 * in the h field, which ColumnLayout.onMeasure multiplies by the column height.
 */
package app.sensors;

import android.content.Context;
import android.widget.LinearLayout;

import views.GravityAware;
import views.ItemLayoutParams;

public abstract class ColumnItem extends LinearLayout implements GravityAware {
    public ColumnItem(Context context, ColumnLayout viewGroup, float weight) {
        super(context);
        setOrientation(0);
        viewGroup.addView(this);
        ItemLayoutParams itemLayoutParams = (ItemLayoutParams) getLayoutParams();
        itemLayoutParams.h = weight;
    }

    @Override // views.GravityAware
    public final int getLayoutParamsGravity() {
        return 0;
    }
}
