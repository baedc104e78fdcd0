/*
 * Presents the constants of an enum source as a read-only indexed list. The constant array is
 * fetched from the source on first use and cached. Membership and index lookups then use each
 * enum's ordinal as a direct array index instead of scanning, and they check that the slot holds
 * that same instance.
 */
package enums;

import checks.ParameterChecks;

import entries.EnumSource;

import java.io.Serializable;

import lists.BaseList;

import text.ResourceHelper;

public final class EnumEntries
        extends BaseList
        implements IndexedList,
        Serializable {
    public final EnumSource source;
    /**
     * Null until getValues first runs; volatile so an array cached by one thread is visible to
     * others.
     */
    public volatile Enum[] values;

    public EnumEntries(EnumSource source) {
        this.source = source;
    }

    @Override
    public boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum<?> enum_ = (Enum<?>) element;
        ParameterChecks.checkNotNull(enum_, "element");
        Enum<?>[] enumArray = this.getValues();
        int ordinal = enum_.ordinal();
        // The ordinal counts only if it is in range and the slot holds the identical constant, so
        // a constant of another enum type with a matching ordinal is rejected.
        Enum found = 0 <= ordinal && ordinal <= enumArray.length + -1 ? enumArray[ordinal] : null;
        return found == enum_;
    }

    @Override
    public Object get(int index) {
        Enum<?>[] enumArray = this.getValues();
        int size = enumArray.length;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(ResourceHelper.format(index, size, "index: ", ", size: "));
        }
        return enumArray[index];
    }

    @Override
    public int getSize() {
        return this.getValues().length;
    }

    // Lazily loads the constants from the source and caches them.
    public final Enum[] getValues() {
        Enum[] enums = this.values;
        if (enums != null) {
            return enums;
        }
        return this.values = (Enum[]) this.source.constants;
    }

    @Override
    public int indexOf(Object element) {
        Object found;
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enum_ = (Enum) element;
        ParameterChecks.checkNotNull(enum_, "element");
        int ordinal = enum_.ordinal();
        Enum<?>[] enumArray = this.getValues();
        if (0 <= ordinal && ordinal <= enumArray.length + -1) {
            found = enumArray[ordinal];
        } else {
            found = null;
        }
        // A mismatch, such as a constant of another enum type, maps to -1 just like a non-enum
        // argument.
        if (found != enum_) {
            ordinal = -1;
        }
        return ordinal;
    }

    @Override
    public int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum<?> enum_ = (Enum<?>) element;
        ParameterChecks.checkNotNull(enum_, "element");
        // Ordinals are unique within an enum, so an element appears at most once and its last
        // index equals its first.
        return this.indexOf(enum_);
    }
}
