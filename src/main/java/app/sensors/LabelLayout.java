/*
 * Marquee text view that keeps a second text view, label, holding the same text and used to decide
 * whether a full re-measure is needed. onMeasure measures the label first and runs its own
 * measurement only when the label's width differs from the current measured width. Every setText
 * is copied to the label.
 */
package app.sensors;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LabelLayout extends MarqueeTextView {
    public final GestureState label;

    public LabelLayout(Context context, ScaledItem scaledItem, int padding) {
        super(context, scaledItem, 0, padding, 0);
        // Variant 0 keeps this label on the default text-appearance path, without line-height
        // handling.
        GestureState gestureState = new GestureState(context, null, 0, (byte) 0);
        this.label = gestureState;
        gestureState.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        gestureState.setTypeface(null, 0);
        gestureState.setPadding(padding, 0, 0, 0);
    }

    @Override // android.widget.TextView
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Toggle selection so the marquee restarts after a layout change
            setSelected(false);
            setSelected(true);
        }
    }

    @Override // android.widget.TextView
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        GestureState gestureState = this.label;
        // The label is measured with the same specs. If its width equals the last measured width,
        // the previous size is kept and the full measurement is skipped.
        gestureState.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (gestureState.getMeasuredWidth() != getMeasuredWidth()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override // android.widget.TextView
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        super.setText(charSequence, bufferType);
        TextView textView = this.label;
        // label is still null while the superclass constructors run, so any setText made from
        // there is not copied.
        if (textView != null) {
            textView.setText(charSequence, bufferType);
        }
    }
}
