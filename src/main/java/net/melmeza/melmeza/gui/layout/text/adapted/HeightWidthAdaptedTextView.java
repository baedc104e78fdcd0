/*
 * Auto-sizing text view that replaces the default sizing helper with a LinearAutoSizeHelper.
 */
package net.melmeza.melmeza.gui.layout.text.adapted;

import ui.autosize.AutoSizeHelper;
import ui.autosize.AutoSizeTextView;
import ui.autosize.LinearAutoSizeHelper;

import android.content.Context;
import android.util.AttributeSet;

public class HeightWidthAdaptedTextView extends AutoSizeTextView {

	public HeightWidthAdaptedTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 0);
	}

	@Override
	public final AutoSizeHelper createAutoSizeHelper(int minSizeDp, int stepSizeDp) {
		// The requested minimum and step sizes are ignored; the helper is always built with 0 and
		// 0.
		return new LinearAutoSizeHelper(this, 0, 0);
	}
}
