/*
 * Specialises the edit-text preference wrapper for numeric values. Subclasses supply parsing and a
 * default through parseNumber and getDefaultNumber, and getNumberValue falls back to the default
 * when the stored text does not parse. The inner _Preference keeps the bound EditText, validates
 * typed input against a range from a resource array or a string array, optionally through a unit
 * formatter, and stores the accepted text only after the change listener agrees.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import net.melmeza.melmeza.activity.PreferenceDispatcher;
import app.listeners.ConvertingFormatter;
import app.listeners.Units;

public abstract class Preferences$_EditNumberPreferenceWrapper extends Preferences$_EditTextPreferenceWrapper
{ 
    public Preferences$_EditNumberPreferenceWrapper(Context context, String str, String str2)  {
        super(context, str, str2,
                (Class<Preferences$_EditTextPreferenceWrapper._Preference>) (Class) Preferences$_EditNumberPreferenceWrapper._Preference.class);
    }

    @Override
    public final Preference.SummaryProvider createSummaryProvider() {
        // Overrides the provider used by the base bindPreference, so number rows get this provider
        // instead of the plain text one.
        return new PreferenceDispatcher(19);
    }

    public abstract Number getDefaultNumber();

    /**
     * For example, stored text "abc" makes parseNumber throw NumberFormatException, and the
     * default number is returned instead; other exceptions from parseNumber still propagate.
     */
    public final Number getNumberValue() {
        try {
            return parseNumber((String) getValue());
        } catch (NumberFormatException e) {
            e.toString();
            return getDefaultNumber();
        }
    }

    public abstract Number parseNumber(String str);

    public Preferences$_EditNumberPreferenceWrapper(Context context, int i, String str) {
        super(context, i, str,
                (Class<Preferences$_EditTextPreferenceWrapper._Preference>) (Class) Preferences$_EditNumberPreferenceWrapper._Preference.class);
    }

    public static class _Preference extends Preferences$_EditTextPreferenceWrapper._Preference
    { 
        public ConvertingFormatter formatter;
        public int inputTypeFlags;
        /**
         * Fallback range used only when rangeResId is null; if both are null, confirming throws.
         */
        public String[] rangeValues;
        /**
         * Filled from the formatter's unit by setFormatter; it stays empty when no formatter is
         * set.
         */
        public String rangeSuffix = "";
        /**
         * When non-null, this string-array resource takes precedence over rangeValues.
         */
        public Integer rangeResId = null;
        public EditText editText;

        public _Preference(Context context) {
            super(context);
        }

        /**
         * With a formatter, the stored text is expected to be a plain float string, such as
         * "12.5", which is parsed with Float.valueOf and displayed through formatUs; unparseable
         * text throws NumberFormatException here.
         */
        @Override
        public final String getText() {
            String valueT = super.getText();
            if (valueT == null) {
                return null;
            }
            ConvertingFormatter sourceConvertingFormatter = this.formatter;
            if (sourceConvertingFormatter != null) {
                return sourceConvertingFormatter.formatUs(Float.valueOf(valueT));
            }
            return valueT;
        }

        /**
         * The return value decides whether the dialog may close: true when no EditText was bound,
         * false for empty input, failed validation, or a veto from the change listener.
         */
        @Override
        public final boolean onDialogConfirm(Fragment fragment, AlertDialog dialog) {
            if (this.editText == null) {
                return true;
            }
            String string = this.editText.getText().toString();
            if (string.isEmpty()) {
                return false;
            }
            Float rangeCheck;
            Integer rangeResId = this.rangeResId;
            Context context = getContext();
            if (rangeResId != null) {
                // parseAndValidate returns null when the input is rejected, which keeps the dialog
                // open.
                rangeCheck = Units.parseAndValidate(context, string, getTitle(), context.getResources().getStringArray(rangeResId.intValue()), this.formatter);
            } else if (this.rangeValues == null) {
                throw new IllegalStateException("range res id null and range null");
            } else {
                rangeCheck = Units.parseAndValidate(context, string, getTitle(), this.rangeValues, this.formatter);
            }
            if (rangeCheck == null) {
                return false;
            }
            if (this.formatter != null) {
                // With a formatter, the validated float replaces the typed text, so the stored
                // value is always a Float.toString form that getText can parse back.
                string = Float.toString(rangeCheck.floatValue());
            }
            // The listener sees exactly the string that would be stored, and a false result leaves
            // the old text unchanged.
            if (!callChangeListener(string)) {
                return false;
            }
            setText(string);
            return true;
        }
        public final void setFormatter(ConvertingFormatter sourceConvertingFormatter) {
            this.formatter = sourceConvertingFormatter;
            // A null formatter throws NullPointerException here when its unit is read.
            this.rangeSuffix = sourceConvertingFormatter.unit;
        }

        /**
         * Public, so that a settings screen can redraw the row after changing its unit.
         */
        @Override
        public final void notifyChanged() {
            super.notifyChanged();
        }

        @Override
        public final void onBindEditText(EditText input) {
            input.setSelectAllOnFocus(true);
            // Kept so that onDialogConfirm can read the typed text when the positive button is
            // pressed.
            this.editText = input;
            // 2 is InputType.TYPE_CLASS_NUMBER, so the numeric class is always added to any extra
            // flags.
            input.setInputType(this.inputTypeFlags | 2);
        }
    }
}
