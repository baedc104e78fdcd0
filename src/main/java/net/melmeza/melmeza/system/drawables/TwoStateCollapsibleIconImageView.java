/*
 * Image view built from layout attributes whose image is then replaced by a new
 * CollapsibleIconDrawable made from the same context, so any image set by the XML attributes is
 * overridden.
 */
package net.melmeza.melmeza.system.drawables;

import android.content.Context;
import android.util.AttributeSet;

import icons.CollapsibleIconDrawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view showing a two-state icon drawable.
 */
public class TwoStateCollapsibleIconImageView extends AppCompatImageView {

    public TwoStateCollapsibleIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageDrawable(new CollapsibleIconDrawable(context));
    }

}
