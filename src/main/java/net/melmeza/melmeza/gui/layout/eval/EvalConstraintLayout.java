/*
 * Constraint layout that adds no layout behavior of its own; when a theme is selected it hands
 * itself, the chosen theme and the index to a_2.e.
 */
package net.melmeza.melmeza.gui.layout.eval;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.ads.a_2;

import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.preferences.ThemeColor;

public class EvalConstraintLayout extends ConstraintLayout implements PreferenceSelectListener {

	public EvalConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onSelected(ThemeColor theme, int index) {
		a_2.e(this, theme, index);
	}
}
