package net.melmeza.melmeza.system.drawables;

import android.content.Context;
import android.util.AttributeSet;

import app.common.util.drawable.TwoStateIconDrawable;

import b.b.i.n;

/**
 * Image view showing a two-state icon drawable.
 */
public class TwoStateCollapsibleIconImageView extends n {

    /**
     * Inflation from XML uses this constructor, and each instance gets its own
     * TwoStateIconDrawable.
     */
    public TwoStateCollapsibleIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageDrawable(new TwoStateIconDrawable(context));
    }

}
