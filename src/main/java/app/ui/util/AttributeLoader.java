/*
 * Wraps a TintTypedArray obtained for a view's attributes. Callers read colours through it and
 * must call recycle when done, after which neither the loader nor typedArray may be used.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;

/**
 * Styled attributes read through appcompat's TintTypedArray, so colour lists may use theme
 * attributes.
 */
public final class AttributeLoader {
    private final TintTypedArray attributes;
    /** The wrapped TypedArray. */
    public final Object typedArray;

    private AttributeLoader(TintTypedArray attributes) {
        this.attributes = attributes;
        // This is the same array TintTypedArray reads from, so recycling through this loader
        // recycles it as well.
        this.typedArray = attributes.getWrappedTypeArray();
    }

    public static AttributeLoader obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        // Passes 0 as defStyleRes, so defaults come only from defStyleAttr and the theme.
        return new AttributeLoader(TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, 0));
    }

    public ColorStateList getColorStateList(int index) {
        return this.attributes.getColorStateList(index);
    }

    public void recycle() {
        this.attributes.recycle();
    }
}
