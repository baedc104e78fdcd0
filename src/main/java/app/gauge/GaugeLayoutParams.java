/*
 * Layout parameters for gauge children that keep a saved position and weight, which GaugeView
 * copies back into y and h before each measure.
 */
package app.gauge;

import android.content.Context;
import android.util.AttributeSet;

import views.ItemLayoutParams;

public final class GaugeLayoutParams extends ItemLayoutParams {
    public float savedPosition, savedWeight;

    public GaugeLayoutParams() {
    }

    public GaugeLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
