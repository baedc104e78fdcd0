/*
 * Holds fractional or dial-unit placement on top of the pixel margin params. x and y start at 0
 * and w and h at 1, so untouched params cover the whole parent from its top-left corner. The pixel
 * size starts as MATCH_PARENT until applyLayout replaces it.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of a child of a {@link net.melmeza.melmeza.gui.layout.RootLayout}. x, y, w and h
 * give the child's left, top, width and height as fractions of the parent; inside a pane that is a
 * {@link app.pane.CoordinateMapper} they are dial units instead (see {@link ResourceHelper}). The
 * margins, width and height are the pixel values worked out from them.
 */
public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    public float x;
    public float y;
    public float w = 1;
    public float h = 1;

    public ItemLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public ItemLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
