/*
 * Default helper that derives the text size from measured height times FontSizing.scale. It
 * recomputes only when the measure specs differ from the cached ones, and it never asks for an
 * update on a text change.
 */
package ui.autosize;

import android.util.TypedValue;
import android.view.View;

import sizing.FontSizing;

public class BaseAutoSizeHelper implements AutoSizeHelper {

    public final AutoSizeTextView textView;
    public float computedTextSize;
    public int lastHeightSpec;
    public int lastWidthSpec;

    public BaseAutoSizeHelper(AutoSizeTextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean shouldUpdate(String text) {
        // Because this returns false, AutoSizeTextSetter never resizes after a text change with
        // this helper.
        return false;
    }

    @Override
    public float getCurrentTextSize() {
        return computedTextSize;
    }

    @Override
    public final void onSizeChanged(int widthSpec, int heightSpec) {
        // Raw specs are compared, so an unchanged measure skips both compute and apply; reset
        // zeroes the cache to force the next pass.
        if (lastWidthSpec != widthSpec || lastHeightSpec != heightSpec) {
            lastWidthSpec = widthSpec;
            lastHeightSpec = heightSpec;
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = View.MeasureSpec.getSize(heightSpec);
            computeTextSize(width, height);
            applyTextSize();
        }
    }

    @Override
    public final void reset() {
        lastWidthSpec = lastHeightSpec = 0;
    }

    public void computeTextSize(float width, float height) {
        // Example: height 100 and scale 0.8 give 80 pixels.
        computedTextSize = height * FontSizing.scale;
    }

    public void applyTextSize() {
        float size = getCurrentTextSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
