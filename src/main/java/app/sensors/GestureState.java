/*
 * Text view whose text appearance can also set a line height. For variant 2, setTextAppearance
 * reads a line-height dimension from the appearance style, resolving theme attribute references,
 * and applies it when one is found. Other variants keep plain TextView behavior.
 */
package app.sensors;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public final class GestureState extends AppCompatTextView {
    /**
     * Set to 2 by the three-argument constructor and by the caller in the other constructor. Only
     * 2 enables the line-height handling.
     */
    public final int variant;

    public GestureState(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.variant = 2;
    }

    // Returns the first dimension found among the given attributes, resolving theme references.
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... attributes) {
        // Holds the pixel size found so far. The loop stops at the first attribute giving 0 or
        // more, and -1 is returned when none does.
        int themeDefaultResId = -1;
        for (int i = 0; i < attributes.length && themeDefaultResId < 0; i++) {
            int index = attributes[i];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE, a reference to a theme attribute. Any other
            // value is read directly as a dimension, with -1 when it is absent.
            if (!typedArray.getValue(index, typedValue) || typedValue.type != 2) {
                themeDefaultResId = typedArray.getDimensionPixelSize(index, -1);
            } else {
                // The referenced attribute is resolved against the current theme, and its array is
                // recycled right after reading.
                TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                themeDefaultResId = themeArray.getDimensionPixelSize(0, -1);
                themeArray.recycle();
            }
        }
        return themeDefaultResId;
    }

    @Override // android.widget.TextView
    public void setTextAppearance(Context context, int resId) {
        switch (this.variant) {
            case 2:
                super.setTextAppearance(context, resId);
                // Line height is applied only when this boolean theme attribute resolves true; it
                // defaults to true when the theme lacks it.
                if (com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, 2130969765, true)) {
                    TypedArray appearance = context.getTheme().obtainStyledAttributes(resId, com.google.android.material.R.styleable.MaterialTextAppearance);
                    // Indexes 1 and 2 of MaterialTextAppearance are tried in that order, and the
                    // first one that yields a size wins.
                    int lineHeight = resolveDimensionPixelSize(getContext(), appearance, 1, 2);
                    appearance.recycle();
                    // A negative result means neither attribute was set, so the current line
                    // height is left unchanged.
                    if (lineHeight >= 0) {
                        setLineHeight(lineHeight);
                        return;
                    }
                    return;
                }
                return;
            default:
                super.setTextAppearance(context, resId);
                return;
        }
    }

    @Override // android.widget.TextView; public so LabelLayout can measure its label
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * LabelLayout passes variant 0 here, so its label uses plain setTextAppearance.
     */
    public GestureState(Context context, AttributeSet attributeSet, int variant, byte marker) {
        super(context, attributeSet);
        this.variant = variant;
    }
}
