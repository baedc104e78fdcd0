/*
 * Text view that, at construction, keeps the style from its XML attributes and, when custom fonts
 * are enabled, swaps in a bundled font chosen by weight.
 */
package net.melmeza.melmeza.gui.layout.text.extended;

import androidx.core.content.res.ResourcesCompat;

import sizing.FontSizing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A null typeface falls back to style 0.
		int style = getTypeface() != null ? getTypeface().getStyle() : 0;
		Typeface typeface = null;
		if (FontSizing.useCustomFont) {
			// Bold text gets one font resource and every other style gets the other; when custom
			// fonts are off, the typeface stays null.
			typeface = ResourcesCompat.getFont(getContext(), style == Typeface.BOLD ? 2131296256 : 2131296257);
		}
		// With a null face, setTypeface still applies the style to the default typeface.
		setTypeface(typeface, style);
	}
}
