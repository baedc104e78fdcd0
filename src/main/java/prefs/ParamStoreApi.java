/*
 * Contract shared by the item list stores.
 */
package prefs;

import java.util.Set;

/**
 * An editable list of items kept as strings: the store of the settings item lists
 * (AbstractItemListBase; every CarPreferenceBase) and ParamStore (the parameters of one fuel-tank
 * usage condition): the item keys, their shown texts, and adding, changing and removing items.
 */
public interface ParamStoreApi {
    /**
     * Returns the shown text for each given key.
     */
    String[] describeParams(String[] keys);

    /**
     * Adds an item and returns its key (null when it could not be added).
     */
    String add(String value);

    /**
     * The keys of all current items, as a raw Set.
     */
    Set getIndices();

    /**
     * Removes the item under the given key.
     */
    void removeAt(String key);

    /**
     * Replaces the stored string of the item under the given key.
     */
    void setAt(String key, String value);
}
