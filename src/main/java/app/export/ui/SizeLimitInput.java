/*
 * Keeps the last accepted limit and its text, starting from the field's text. After that, a
 * NumericInputHandler attached as both the focus and the editor-action listener updates them.
 * combineHash mixes the limit into a running hash.
 */
package app.export.ui;

import android.content.Context;
import android.widget.EditText;

import app.listeners.Units;
import net.melmeza.melmeza.R;

/**
 * The export option typed into the size limit field: the least time between two rows of the CSV
 * report, in ms (limit), with the text it was typed as (text). The field applies a new value when
 * it loses focus.
 */
public final class SizeLimitInput implements HashContributor {
    public final Object owner;
    public final Object field;
    public int limit;
    public Object text;

    public SizeLimitInput(ExportController owner, EditText field) {
        this.owner = owner;
        this.field = field;
        String text = field.getText().toString();
        Context context = field.getContext();
        // The field's starting text gives the starting value.
        Float value = Units.parseIntegerMaybeSuffix(context, text, null,
                context.getResources().getStringArray(R.array.export_size_suffixes), null);
        // Start text that cannot be parsed gives null, and so a limit of 0.
        this.limit = value == null ? 0 : value.intValue();
        this.text = text;
        NumericInputHandler handler = new NumericInputHandler(this, field);
        // One handler serves both listeners, so losing focus and the keyboard action go through
        // the same path.
        field.setOnFocusChangeListener(handler);
        field.setOnEditorActionListener(handler);
    }

    @Override
    public int combineHash(int code) {
        // The usual multiply-by-31 step: with code 7 and limit 500 it returns 717.
        return 31 * code + this.limit;
    }
}
