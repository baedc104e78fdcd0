/*
 * Adds item names and lifecycle hooks to PreferenceBase. add, setValue and delete change the
 * stored set and the names, then call onItemAdded, onItemRenamed or onItemsRemoved. The
 * ParamStoreApi methods forward to these methods, so the settings lists and subclasses go through
 * the same path. Names are read and written through a Preferences$StringPreferenceWrapper that is
 * built on demand for each item.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import prefs.ParamStoreApi;

/**
 * A stored list of named items (car profiles, monitors, parameter sets, ...). Each item has a key
 * made by newKey and a name stored under item key + getString(nameRes). Removing an item removes
 * its values and the child sets kept under it; the other child sets get createValue(item) through
 * onEvent.
 */
public abstract class CarPreferenceBase extends PreferenceBase implements ParamStoreApi {
    public final int nameRes;
    /** The name shown for an item without a stored name, or -1 for "". */
    public final int unsetRes;

    public CarPreferenceBase(Context context, String prefix, int resId, int nameRes, int unsetRes) {
        // With a count of 0 and nothing stored yet, the set starts with null keys instead of
        // default items.
        super(context, prefix, resId, 0);
        this.nameRes = nameRes;
        this.unsetRes = unsetRes;
    }

    /**
     * The event handed to the child sets when an item is removed, or null for none.
     */
    public Object createValue(String item) {
        return null;
    }

    public void onItemAdded(String item) {
    }

    public void onItemRenamed(String item, String name) {
    }

    public void onItemsRemoved(Set<String> items) {
    }

    /**
     * The keys to list; all of them unless a subclass hides some.
     */
    public Set getVisibleKeys() {
        return this.keys;
    }

    /**
     * Adds the lowest free item key to the stored set and returns it.
     */
    public final String newKey() {
        return nextLabel();
    }

    /**
     * The name of an item.
     */
    public final Preferences$StringPreferenceWrapper findPreference(String item) {
        // The name key is the item key followed by the name string; for example, item "2" and the
        // string "_name" give "2_name". A new wrapper is built on every call.
        return new Preferences$StringPreferenceWrapper(this.context,
                item + this.context.getString(this.nameRes),
                this.unsetRes == -1 ? "" : this.context.getString(this.unsetRes));
    }

    /**
     * Adds an item with this name and returns its key.
     */
    public final String add(String name) {
        String item = newKey();
        // The item key is stored before its name is written, and onItemAdded runs last, so the
        // hook sees both the key and the name.
        findPreference(item).trySetValue(name);
        onItemAdded(item);
        return item;
    }

    /**
     * Renames an item.
     */
    public final void setValue(String item, String name) {
        findPreference(item).trySetValue(name);
        onItemRenamed(item, name);
    }

    /**
     * The names of the items, in the given order.
     */
    public String[] getValues(String[] items) {
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // getValue goes through a wrapper built with the unset text as its default, and the
            // cast expects a String back.
            names[i] = (String) findPreference(items[i]).getValue();
        }
        return names;
    }

    /**
     * Removes an item, its name, its values and the child sets kept under it, then tells the
     * other child sets.
     */
    public final void delete(String item) {
        // The child sets are looked up before the removal, because they are needed afterwards to
        // hand on the event.
        PreferenceBase[] children = getChildren(item);
        Set<String> removed = Collections.singleton(item);
        removeValues(removed);
        Object event = createValue(item);
        // Sets kept under the item were already cleared by removeValues, so only the others, whose
        // prefix differs from the item, get the event. Nothing is sent when createValue returns
        // null.
        if (children != null && event != null) {
            for (PreferenceBase child : children) {
                if (!item.equals(child.prefix)) {
                    child.onEvent(event);
                }
            }
        }
        onItemsRemoved(removed);
    }

    @Override
    public void removeItemValues(String item, SharedPreferences.Editor editor) {
        // The name key is removed together with the title values, so removeValues and clear drop
        // the item's name too.
        super.removeItemValues(item, editor);
        editor.remove(item + this.context.getString(this.nameRes));
    }

    // As a ParamStoreApi (the store of the settings item lists):

    @Override
    public final String[] describeParams(String[] items) {
        return getValues(items);
    }

    @Override
    public final Set getIndices() {
        // The returned set can be null when no keys are stored.
        return getVisibleKeys();
    }

    @Override
    public final void removeAt(String item) {
        delete(item);
    }

    @Override
    public final void setAt(String item, String name) {
        setValue(item, name);
    }
}
