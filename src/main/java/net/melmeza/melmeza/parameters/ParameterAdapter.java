/*
 * Adapts a Parameter to ParameterDisplay by forwarding change notification and observation, and
 * builds its display text with formatLabel.
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;
import android.content.res.Resources;

import parameters.ParameterDisplay;
import app.listeners.UnitFormatter;

public final class ParameterAdapter implements ParameterDisplay {

	public final Parameter parameter;

	public ParameterAdapter(Parameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public final String getDisplayText(Context context) {
		Resources resources = context.getResources();
		// With these flags the text is the resolved label alone, or the name when the label is the
		// special resource id, and no short name is appended.
		return parameter.formatLabel(resources, true, false, true);
	}

	@Override
	public final String getUnit() {
		// Requires the formatter to be a UnitFormatter and returns its unit field as is.
		return ((UnitFormatter) parameter.secondary).unit;
	}

	@Override
	public final void notifyChanged() {
		parameter.notifyChanged();
	}

	@Override
	public final void observe(TextListener listener) {
		parameter.observe(listener);
	}

}
