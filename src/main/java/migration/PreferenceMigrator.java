/*
 * Copies legacy preference values to new keys through a caller-owned editor and removes the old
 * keys. For each index, migratePreferences builds the old key from profile, suffix text and index,
 * reads its value, writes it under the new key with the matching typed setter and removes the old
 * key. Nothing is committed here, so calls for several suffixes can share one editor.
 */
package migration;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import app.prefs.PreferenceBase;

/**
 * Moves per-profile values of the versions before 140, stored as profile + suffix + index, to the
 * item keys of the lists that replaced them (PreferenceBase.buildKey(index, profile) + suffix).
 * The changes go to the given editor; the caller applies it.
 */
public final class PreferenceMigrator {
    public final Context context;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PreferenceMigrator(Context context, SharedPreferences preferences, SharedPreferences.Editor editor, int kind, boolean flag) {
        this.context = context;
        this.preferences = preferences;
        this.editor = editor;
    }

    /**
     * Moves the values of indexes 0 to count - 1 of the suffix resource, whatever their type.
     */
    public final void migratePreferences(int count, int suffixRes, String profile) {
        String suffix = this.context.getString(suffixRes);
        for (int i = 0; i < count; i++) {
            String oldKey = profile + suffix + i;
            // getAll builds a fresh map on each pass. A missing key gives null and that index is
            // skipped, so gaps in the old numbering are allowed.
            Object value = this.preferences.getAll().get(oldKey);
            if (value == null) {
                continue;
            }
            // For example, profile "car", suffix "_x" and index 2 move the value at car_x2 to
            // buildKey(2, "car") + "_x".
            String newKey = PreferenceBase.buildKey(i, profile) + suffix;
            if (value instanceof String) {
                this.editor.putString(newKey, (String) value);
            } else if (value instanceof Integer) {
                this.editor.putInt(newKey, (Integer) value);
            } else if (value instanceof Long) {
                this.editor.putLong(newKey, (Long) value);
            } else if (value instanceof Float) {
                this.editor.putFloat(newKey, (Float) value);
            } else if (value instanceof Boolean) {
                this.editor.putBoolean(newKey, (Boolean) value);
            } else if (value instanceof Set) {
                this.editor.putStringSet(newKey, (Set<String>) value);
            }
            // The old key is removed even when the value matched none of the types, so such a
            // value is dropped.
            this.editor.remove(oldKey);
        }
    }
}
