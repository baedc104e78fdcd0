/*
 * Font-aware text view whose background color follows the theme: the constructor applies the
 * current theme at once, and later theme selections recolor it the same way.
 */
package net.melmeza.melmeza.gui.layout.eval;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.layout.text.extended.FontTextView;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;

public class EvalNoticeTextView extends FontTextView implements PreferenceSelectListener {

	public EvalNoticeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Applies the resolved theme right away so the background is set before any selection
		// event arrives; onSelected ignores the index, so any value works here.
		onSelected(ThemeSetting.resolveTheme(context), 0);
	}

	@Override
	public final void onSelected(ThemeColor theme, int index) {
		// Dark themes get the first color and all other themes the second.
		setBackgroundColor(Color.parseColor(theme.dark ? "#F0F0F0" : "#400000"));
	}
}
