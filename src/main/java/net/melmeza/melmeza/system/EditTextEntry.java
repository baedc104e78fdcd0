/*
 * Pairs a text field with a label as a value object. Two entries are equal when both are this
 * exact class and hold equal fields, and toString prints the fields by name.
 */
package net.melmeza.melmeza.system;

import android.widget.EditText;

import java.util.Arrays;

public final class EditTextEntry extends com.google.android.gms.internal.ads.a_2 {
	public final EditText editText;
	public final String label;

	public EditTextEntry(EditText editText, String label) {
		this.editText = editText;
		this.label = label;
	}

	@Override
	public final boolean equals(Object obj) {
		boolean res = false;
		if (obj != null && EditTextEntry.class == obj.getClass()) {
			EditTextEntry entry = (EditTextEntry) obj;
			// Arrays.equals compares element by element and treats two nulls as equal, so a null
			// label or field does not throw.
			res = Arrays.equals(new Object[]{this.editText, this.label}, new Object[]{entry.editText, entry.label});
		}
		return res;
	}

	@Override
	public final int hashCode() {
		// Class hash plus 31 times the field hash; it uses the same two fields as equals, so equal
		// entries hash alike.
		return EditTextEntry.class.hashCode() + (Arrays.hashCode(new Object[]{this.editText, this.label}) * 31);
	}

	@Override
	public final String toString() {
		Object[] values = {this.editText, this.label};
		String[] printNames;
		// The names are split on ';' and paired by index with the values, so the fields print as
		// a=<editText>, b=<label>, separated by ", " and closed with "]".
		String str = "a;b";
		if (str.length() == 0) {
			printNames = new String[0];
		} else {
			printNames = str.split(";");
		}

		StringBuilder sb = new StringBuilder();
		com.google.android.gms.internal.ads.a_2.r(EditTextEntry.class, sb, "[");

		for (int i = 0; i < printNames.length; i++) {
			sb.append(printNames[i]);
			sb.append("=");
			sb.append(values[i]);
			if (i != printNames.length - 1) {
				sb.append(", ");
			}
		}
		sb.append("]");

		return sb.toString();
	}
}
