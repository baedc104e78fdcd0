package net.melmeza.melmeza.gui.layout.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import b.b.i.z;

/**
 * Text view that reports the size measured by a separate text view with the same attributes and text.
 */

public class GearHeaderTextView extends z {

    public final MeasuringTextView measurer;

    public GearHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A separate view built from the same attributes; it is never attached, only measured.
        measurer = new MeasuringTextView(context, attrs);
    }

    public int widthSpec, heightSpec;

    @Override
    @SuppressLint("WrongCall") // re-measure the text itself with the last specs once the layout changed
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            // After a layout change the view's own measurement runs with the last specs, replacing
            // the dimensions taken from the measurer.
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    @SuppressLint("WrongCall") // measure the measurer and take over its measured dimensions
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Kept so onLayout can re-measure with the same specs.
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        measurer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        measurer.setLayoutParams(params);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // If the super constructor calls setText, measurer is still null at that point.
        if(measurer != null)
            measurer.setText(text, type);
    }

    /**
     * The measurer supporting this view's measured dimensions
     */
    public static class MeasuringTextView extends z {

        public MeasuringTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Overridden so GearHeaderTextView can call onMeasure on its measurer.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
