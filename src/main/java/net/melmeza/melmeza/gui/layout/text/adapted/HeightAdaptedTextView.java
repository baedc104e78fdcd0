/*
 * Auto-sizing text view that shows text too long for one line as an endlessly repeating marquee
 * with faded horizontal edges instead of cutting it off.
 */
package net.melmeza.melmeza.gui.layout.text.adapted;

import ui.autosize.AutoSizeTextView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class HeightAdaptedTextView extends AutoSizeTextView {

	public HeightAdaptedTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 0);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1); /* == MARQUEE_FOREVER */
	setHorizontalFadingEdgeEnabled(true);
	}
}
