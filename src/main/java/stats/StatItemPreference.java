/*
 * The key and default are taken from the list once, in the constructor, through the given context,
 * so both come from that context's resources at that moment.
 */
package stats;

import android.content.Context;

import lists.ItemListBase;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

/**
 * The stored selection of an item list (e.g. the monitor shown on the main screen): its key is
 * the list's title key, its default the list's default value.
 */
public final class StatItemPreference extends Preferences$StringPreferenceWrapper {

    public StatItemPreference(ItemListBase list, Context context) {
        super(context, list.getTitle(context), list.getDefaultValue(context));
    }
}
