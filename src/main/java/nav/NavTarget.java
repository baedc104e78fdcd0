/*
 * Binds a spinner to a parallel array of values. The view constructor fills the spinner from
 * labels or values, and selectedValue and setSelectedValue translate between spinner positions and
 * value strings by index. Both accessors cast the fields to Spinner and CharSequence[], which only
 * the view constructor sets up.
 */
package nav;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A choice row of the parameter editor: the spinner (found by its id in the view) offers the
 * labels (the values themselves when there are none) and stands for the value at its position.
 * The (kind, first, second) form only holds its two values.
 */
public abstract class NavTarget {
    public final Object spinner;
    public final Object values;
    public final Object labels;

    public NavTarget(View view, int spinnerId, CharSequence[] values, CharSequence[] labels) {
        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        // Labels and values must have the same length and order, because spinner position i stands
        // for values[i].
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, labels != null ? labels : values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        this.spinner = spinner;
        this.values = values;
        this.labels = labels;
    }

    public NavTarget(int kind, Object first, Object second) {
        this.spinner = null;
        this.values = first;
        this.labels = second;
    }

    /** The value at the spinner's position. */
    public String selectedValue() {
        // A position outside values, such as -1 with an empty adapter, throws
        // ArrayIndexOutOfBoundsException.
        return String.valueOf(((CharSequence[]) this.values)[((Spinner) this.spinner).getSelectedItemPosition()]);
    }

    /** Moves the spinner to the value; an unknown value leaves it where it is. */
    public void setSelectedValue(String value) {
        CharSequence[] values = (CharSequence[]) this.values;
        for (int i = 0; i < values.length; i++) {
            // Matching uses string forms, so any CharSequence value matches its String, and the
            // first match wins when values repeat.
            if (String.valueOf(values[i]).equals(value)) {
                ((Spinner) this.spinner).setSelection(i);
                return;
            }
        }
    }
}
