/*
 * Keeps a set of item keys in the default SharedPreferences, together with each item's values and
 * the child sets that hang off it. The constructor loads the stored set or the defaults.
 * nextLabel, setEntries, removeValues and clear change both the in-memory keys and the stored set,
 * and they always replace the set object rather than change it. Removal goes through the items one
 * by one, deletes their title values with removeItemValues, and recursively clears the child sets
 * whose prefix equals the item.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of item keys stored as a string set under prefix + getString(resId). Each item keeps its
 * own values under item key + getString(title) for every title resource of getTitleIds(), and may
 * own child sets (getChildren). Item keys are made by buildKey: "3" without a prefix, "0_3" under
 * prefix "0". While nothing is stored, the keys are getDefaultEntries(count).
 */
public class PreferenceBase {
    public final Context context;
    public final SharedPreferences prefs;
    /** The key of the item to which this set belongs, or null for a top-level set. */
    public final String prefix;
    public final int resId;
    /** The string-set key. */
    public final String key;
    /** The item keys, or null when there are none. */
    public Set<String> keys;

    public PreferenceBase(Context context, String prefix, int resId, int count) {
        this.context = context;
        this.prefix = prefix;
        this.resId = resId;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // For example, prefix "0" and the resource string "_sets" give the key "0_sets". With a
        // null prefix, the key is the resource string alone.
        this.key = (prefix == null ? "" : prefix) + context.getString(resId);
        Set<String> stored = this.prefs.getStringSet(this.key, null);
        // The stored set is copied, because the set SharedPreferences returns must not be changed.
        // With nothing stored and a count of 0, keys is null.
        this.keys = stored != null ? new HashSet<>(stored) : getDefaultEntries(count);
    }

    /**
     * The key of item index under prefix (null for a top-level item).
     */
    public static String buildKey(int index, String prefix) {
        return prefix == null ? String.valueOf(index) : prefix + "_" + index;
    }

    /**
     * The keys of items 0 to count - 1, or null for a count of 0 or less.
     */
    public Set<String> getDefaultEntries(int count) {
        return count > 0 ? valuesUpTo(count) : null;
    }

    /**
     * The string resources under which each item keeps a value, or null when it keeps none.
     */
    public int[] getTitleIds() {
        return null;
    }

    /**
     * The sets that belong to one item, or null.
     */
    public PreferenceBase[] getChildren(String item) {
        return null;
    }

    /**
     * Called on a child set when its parent's item is removed, with the parent's createValue.
     */
    public void onEvent(Object event) {
    }

    public final Set<String> getKeys() {
        return this.keys;
    }

    /**
     * The index that buildKey put into item, or -1 when it holds none.
     */
    public final int indexOf(String item) {
        String index = item;
        if (this.prefix != null) {
            String start = this.prefix + "_";
            // A key of another parent, such as "1_3" in a set under "0", gives -1.
            if (!item.startsWith(start)) {
                return -1;
            }
            index = item.substring(start.length());
        }
        try {
            // For example, prefix "0" and item "0_12" give 12, while "0_x" gives -1 from the parse
            // failure.
            return Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public final Set<String> valuesUpTo(int count) {
        // Gives count keys; for prefix "0" and a count of 3 they are "0_0", "0_1" and "0_2".
        HashSet<String> set = new HashSet<>(count);
        for (int i = 0; i < count; i++) {
            set.add(buildKey(i, this.prefix));
        }
        return set;
    }

    /**
     * Adds the lowest free item key to the stored set and returns it.
     */
    public final String nextLabel() {
        int index = 0;
        // Finds the first gap: with keys "0", "1" and "3" stored, index 2 is taken.
        while (this.keys != null && this.keys.contains(buildKey(index, this.prefix))) {
            index++;
        }
        String item = buildKey(index, this.prefix);
        // The set is rebuilt rather than changed in place, so the in-memory keys and the stored
        // value are replaced together.
        HashSet<String> set = this.keys == null ? new HashSet<>() : new HashSet<>(this.keys);
        set.add(item);
        this.keys = set;
        // apply writes in the background, but keys is already updated, so later reads on this
        // object see the new item at once.
        this.prefs.edit().putStringSet(this.key, set).apply();
        return item;
    }

    /**
     * Stores exactly these item keys.
     */
    public final void setEntries(String[] items) {
        // Duplicates collapse into one key. An empty array stores an empty set, not null, unlike
        // removeValues.
        HashSet<String> set = new HashSet<>(items.length);
        for (String item : items) {
            set.add(item);
        }
        this.keys = set;
        this.prefs.edit().putStringSet(this.key, set).apply();
    }

    /**
     * Removes the items with their values and child sets. Without items left, the set key itself
     * is removed.
     */
    public final void removeValues(Set<String> items) {
        // A single editor collects the value removals of every item and of their child sets, and
        // they are applied together.
        SharedPreferences.Editor editor = this.prefs.edit();
        for (String item : items) {
            removeItemValues(item, editor);
            PreferenceBase[] children = getChildren(item);
            if (children != null) {
                for (PreferenceBase child : children) {
                    // Only sets kept under this item go with it; shared sets stay.
                    if (item.equals(child.prefix)) {
                        child.clear(editor);
                    }
                }
            }
        }
        // The values are applied first; the key set is written afterwards with separate editors.
        editor.apply();
        if (this.keys != null) {
            HashSet<String> left = new HashSet<>(this.keys);
            left.removeAll(items);
            // An empty remainder becomes null, so the set key is removed below instead of an empty
            // set being stored.
            this.keys = left.isEmpty() ? null : left;
        }
        if (this.keys == null) {
            this.prefs.edit().remove(this.key).apply();
        } else {
            this.prefs.edit().putStringSet(this.key, this.keys).apply();
        }
    }

    /**
     * Removes every item of this set and the set key.
     */
    public final void clear(SharedPreferences.Editor editor) {
        // Child sets are cleared recursively through the same editor, and nothing here applies it;
        // the caller must apply the editor.
        if (this.keys != null) {
            for (String item : this.keys) {
                removeItemValues(item, editor);
                PreferenceBase[] children = getChildren(item);
                if (children != null) {
                    for (PreferenceBase child : children) {
                        if (item.equals(child.prefix)) {
                            child.clear(editor);
                        }
                    }
                }
            }
        }
        editor.remove(this.key);
        // keys becomes null at once, even though the removals only reach storage when the caller
        // applies the editor.
        this.keys = null;
    }

    public void removeItemValues(String item, SharedPreferences.Editor editor) {
        // Without title ids nothing is removed. Each title accounts for one key, made of the item
        // key followed by the title string.
        int[] titles = getTitleIds();
        if (titles != null) {
            for (int title : titles) {
                editor.remove(item + this.context.getString(title));
            }
        }
    }
}
