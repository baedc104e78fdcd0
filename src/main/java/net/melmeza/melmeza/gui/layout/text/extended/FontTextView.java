package net.melmeza.melmeza.gui.layout.text.extended;

import fonts.TypefaceLoader;

import settings.FontSettings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import widget.BaseTextView;

public class FontTextView extends BaseTextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A null attribute set falls back to style 0.
		int style = attrs != null ? attrs.getStyleAttribute() : 0;
		Typeface typeface = null;
		if (FontSettings.customFontEnabled) {
			typeface = TypefaceLoader.load(getContext(), style == Typeface.BOLD ? 2131296256 : 2131296257);
		}
		// With custom fonts off the typeface stays null, so setTypeface uses the default family in
		// the requested style.
		setTypeface(typeface, style);
	}
}
