/*
 * Base for a selectable list: subclasses supply the preference title, the default value and the
 * validity test, and every selection goes through applyValue so that a subclass can react.
 */
package lists;

import android.content.Context;

import java.util.ArrayList;

/**
 * A list of items with one selected item whose choice is stored (see
 * app.selection.SelectionPreference): getTitle gives the preference key and getDefaultValue the
 * stored value before any choice.
 */
public abstract class ItemListBase {
    public final ArrayList items = new ArrayList();
    public Object selected;

    public abstract String getTitle(Context context);

    public abstract String getDefaultValue(Context context);

    public abstract boolean isValidItem(Object value);

    /**
     * Makes value the selected item.
     */
    public void applyValue(Context context, Object value) {
        // The base keeps only the reference.
        this.selected = value;
    }

    public final void select(Object value) {
        // select passes a null context, so an applyValue override must not rely on the context.
        applyValue(null, value);
    }
}
