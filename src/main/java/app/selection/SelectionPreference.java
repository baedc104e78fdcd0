/*
 * Stores one list's selected item as a string preference, keyed by the list's title and defaulting
 * to the list's default value, both read through the context.
 */
package app.selection;

import android.content.Context;

import lists.ItemListBase;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

/**
 * The stored key of a list's selected item, under the list's title key.
 */
public final class SelectionPreference extends Preferences$StringPreferenceWrapper {
    public SelectionPreference(ItemListBase list, Context context) {
        super(context, list.getTitle(context), list.getDefaultValue(context));
    }
}
