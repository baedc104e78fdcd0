/*
 * An immutable group and index pair: group 3, index 7 prints as "group=3 index=7". Equality is
 * identity, since equals is not overridden.
 */
package entries;

/**
 * An entry of the parameter catalog, filed under a group and an index within it.
 */
public class IndexedEntry {
    public final int group;
    public final int index;

    public IndexedEntry(int group, int index) {
        this.group = group;
        this.index = index;
    }

    @Override
    public String toString() {
        return "group=" + this.group + " index=" + this.index;
    }
}
