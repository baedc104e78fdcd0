package prefs;

import java.util.Set;

/**
 * An editable list of items kept as strings (ParamStore: the parameters of one fuel-tank usage
 * condition): the item keys, their shown texts, and adding, changing and removing items.
 */
public interface ParamStoreApi {
    String[] describeParams(String[] keys);

    void add(String value);

    Set getIndices();

    void removeAt(String key);

    void setAt(String key, String value);
}
