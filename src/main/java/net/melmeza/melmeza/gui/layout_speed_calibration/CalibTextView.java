/*
 * Compact text view set up to ellipsize overflowing text with a marquee and to fade its horizontal
 * edges.
 */
package net.melmeza.melmeza.gui.layout_speed_calibration;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.main.core.gui.view.text.CompactView;

public class CalibTextView extends CompactView {
    public CalibTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setHorizontalFadingEdgeEnabled(true);
    }
}
