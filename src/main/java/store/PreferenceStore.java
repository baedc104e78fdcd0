/*
 * Reads integer lists kept as comma-separated text in the application's default SharedPreferences.
 * open must run before read, because read uses the preferences field that open assigns; without it
 * read fails with a NullPointerException.
 */
package store;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import keys.PreferenceKey;

/**
 * Integer lists kept in the default preferences under a PreferenceKey's name, as comma-separated
 * numbers.
 */
public final class PreferenceStore {
    private SharedPreferences preferences;

    /** Opens the default preferences of the application. */
    public PreferenceStore open() {
        // The default preferences are fetched with the application context held by AppUtils, so
        // that context must already be set.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(AppUtils.appContext);
        return this;
    }

    /** The stored list, or a copy of the default when none is stored; always a new mutable list. */
    public Entry read(PreferenceKey key, List<Integer> defaultValue) {
        String stored = this.preferences.getString(key.name(), null);
        List<Integer> value = new ArrayList<>();
        if (stored == null) {
            // The default is copied rather than returned, so changing the entry's list never
            // changes the caller's default.
            value.addAll(defaultValue);
        } else if (!stored.isEmpty()) {
            for (String item : stored.split(",")) {
                // A stored empty string gives an empty list, not the default. "3, 5,7" gives [3,
                // 5, 7] because each item is trimmed. A non-numeric item makes Integer.valueOf
                // throw NumberFormatException.
                value.add(Integer.valueOf(item.trim()));
            }
        }
        return new Entry(value);
    }

    /** A value read from the store. */
    public static final class Entry {
        public final List<Integer> value;

        public Entry(List<Integer> value) {
            this.value = value;
        }
    }
}
