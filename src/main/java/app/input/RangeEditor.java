/*
 * Builds a title and a row of two numeric inputs plus a unit label inside the given container. It
 * then rechecks both bounds on every edit. setValues must run before checking works: it stores the
 * message resources the checks read, and it attaches this watcher only after filling the inputs,
 * so the initial texts are not checked. Each check parses both inputs through the subclass's
 * parseValue and limits, then orders them with isLess. The results go three ways: into each
 * input's tag, into its error icon, and, summed up, into onValuesChanged.
 */
package app.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.UnitFormatter;

/**
 * Two inputs for a lower and an upper bound, built into a container under a title. Every edit
 * checks both: each must parse and lie within the limits, and the lower must be less than the
 * upper; an invalid input shows why, and its InputState tag says whether it is valid.
 */
public abstract class RangeEditor implements TextWatcher {
    /**
     * Index 0 is the lower bound and index 1 the upper bound; validateInputs relies on this order
     * when it compares them.
     */
    public final EditText[] inputs = new EditText[2];
    public final TextView unitView;
    public int invalidResId;
    public int notGreaterResId;

    /**
     * decimal lets the inputs take fractions.
     */
    public RangeEditor(ViewGroup root, int titleResId, boolean decimal) {
        Context context = root.getContext();
        TextView title = new TextView(context);
        title.setText(titleResId);
        root.addView(title);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 2; i++) {
            EditText input = new EditText(context);
            // Without the decimal flag the keyboard offers whole numbers only; parseValue still
            // sees whatever text ends up in the field.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
            // Starts valid with no message, so a form read before the first edit treats both
            // bounds as acceptable.
            input.setTag(new InputState(true, null));
            // Zero width with weight 1 makes the two inputs share the row equally, and the unit
            // label takes what is left.
            row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            this.inputs[i] = input;
        }
        this.unitView = new TextView(context);
        row.addView(this.unitView);
        root.addView(row);
    }

    /**
     * Fills the inputs with texts (values are the same bounds as numbers), shows the unit and keeps
     * the messages for an invalid bound and for a lower bound that is not less than the upper one.
     */
    public void setValues(String[] texts, Number[] values, String unit, int invalidResId, int notGreaterResId) {
        this.invalidResId = invalidResId;
        this.notGreaterResId = notGreaterResId;
        // For example, a unit of "km/h" with an empty suffix shows just "km/h".
        this.unitView.setText(unit + getSuffix());
        for (int i = 0; i < 2; i++) {
            this.inputs[i].setText(texts[i]);
            // The listener is attached after setText, so filling the inputs here does not trigger
            // validateInputs.
            this.inputs[i].addTextChangedListener(this);
        }
    }

    /**
     * Checks both inputs, marks each with its InputState and tells onValuesChanged.
     */
    public void validateInputs() {
        Number[] limits = getLimits();
        Number[] values = new Number[2];
        String[] errors = new String[2];
        for (int i = 0; i < 2; i++) {
            EditText input = this.inputs[i];
            Number value;
            try {
                // Any runtime failure from parseValue, such as a number format error, counts the
                // same as a null result: an invalid bound.
                value = parseValue(getUnit(), input.getText().toString());
            } catch (RuntimeException e) {
                value = null;
            }
            if (value == null || !isWithinLimits(value)) {
                // The message names the allowed range from getLimits, e.g. "Invalid value (0 -
                // 100)" for limits 0 and 100.
                errors[i] = input.getResources().getString(this.invalidResId) + " (" + limits[0] + " - " + limits[1] + ")";
            }
            values[i] = value;
        }
        // The order is compared only when both bounds passed their own checks, so isLess never
        // gets null. Equal values fail too: lower 5 and upper 5 put the error on the upper input.
        if (errors[0] == null && errors[1] == null && !isLess(values[0], values[1])) {
            errors[1] = this.inputs[1].getResources().getString(this.notGreaterResId);
        }
        for (int i = 0; i < 2; i++) {
            // A new InputState replaces the old one, so the tag always matches the error shown by
            // setError.
            this.inputs[i].setTag(new InputState(errors[i] == null, errors[i]));
            this.inputs[i].setError(errors[i]);
        }
        boolean valid = errors[0] == null && errors[1] == null;
        // The reported text is the lower bound's error when there is one, otherwise the upper
        // bound's, and null when both are valid.
        onValuesChanged(valid, values[0], values[1], valid ? null : errors[errors[0] != null ? 0 : 1]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every finished edit of either input rechecks both, since a change to one can make the
        // other's order error appear or disappear.
        validateInputs();
    }

    public abstract boolean isLess(Number minValue, Number maxValue);

    /** The least and the greatest value a bound may take. */
    public abstract Number[] getLimits();

    /** Shown after the unit. */
    public abstract String getSuffix();

    public abstract UnitFormatter getUnit();

    public abstract boolean isWithinLimits(Number value);

    /** text is the first error, or null when both bounds are valid. */
    public abstract void onValuesChanged(boolean valid, Number min, Number max, String text);

    public abstract Number parseValue(UnitFormatter formatter, String value);
}
