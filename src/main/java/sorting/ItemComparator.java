/*
 * Comparator that sorts device rows by masked flag bits, then by label.
 */
package sorting;

import java.util.Comparator;

import net.melmeza.melmeza.bluetooth.DeviceListItem;

/**
 * Orders rows of a list; kind 8 orders device rows: the header first, then HOBD scanners, then by
 * name.
 */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both rows must be DeviceListItems, whatever kind was given.
        DeviceListItem a = (DeviceListItem) first;
        DeviceListItem b = (DeviceListItem) second;
        // Bits 8 (header) and 1 (bold scanner) put a row earlier; names break ties.
        int byFlags = Integer.compare(b.flags & 9, a.flags & 9);
        // Arguments are compared as b then a, so a higher masked value sorts first. For example, a
        // header (8) comes before a scanner (1), which comes before a plain row (0), and flags 9
        // come before 8.
        if (byFlags != 0) {
            return byFlags;
        }
        // String.valueOf turns a null label into "null", and case is ignored, so "abc" and "ABC"
        // tie.
        return String.valueOf(a.item.label()).compareToIgnoreCase(String.valueOf(b.item.label()));
    }
}
