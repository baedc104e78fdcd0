package app.export.ui;

import android.content.Context;
import android.widget.EditText;

import app.listeners.UnitFormatter;
import app.listeners.Units;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.FocusEditorListener;

/**
 * A {@linkplain FocusEditorListener focus listener} that applies the typed value when focus is lost and restores
 * the previous text on wrong input
 */
public final class NumericInputHandler extends FocusEditorListener {

	public final SizeLimitInput state;
	public final EditText input;

	public NumericInputHandler(SizeLimitInput state, EditText input) {
		super();
		this.state = state;
		this.input = input;
	}

	@Override
	public final void onFocusLost(EditText field) {
		String text = field.getText().toString();
		Context context = field.getContext();
		UnitFormatter unit = Units.noUnit;
		// Accepts an integer with an optional size suffix. Null means the text could not be
		// parsed.
		Float newValue = Units.parseIntegerMaybeSuffix(context, text, null,
				context.getResources().getStringArray(R.array.export_size_suffixes), null);
		SizeLimitInput state = this.state;
		if (newValue != null) {
			// intValue truncates fractions.
			state.limit = newValue.intValue();
			state.text = text;
			((ExportController) state.owner).updateView();
		} else {
			// Restores the last accepted text.
			input.setText((String) state.text);
		}
	}
}
