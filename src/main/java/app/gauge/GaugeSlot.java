/*
 * Pairs one source object with the gauge factory that builds its view, a sort index and a color,
 * as produced by GaugeScreenController.createSlots. addGauges later uses the factory and source to
 * create and order the gauge. updateFilter adds or removes the source's parameter name in the
 * factory's channel filter.
 */
package app.gauge;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import flags.ArrayAppender;

public final class GaugeSlot {

    public final GaugeFactory factory;
    public final Object source;
    /**
     * Becomes the gauge's sortIndex; addGauges inserts a new gauge before the first child with a
     * larger index.
     */
    public final int index;
    /**
     * The color blended from the hue ramp in createSlots.
     */
    public final int color;

    public GaugeSlot(final GaugeFactory factory, final Object source, final int index,
                     final int themeColor) {
        this.factory = factory;
        this.source = source;
        this.index = index;
        this.color = themeColor;
    }

    /**
     * Does nothing if the factory has no filter, if adding a name that is already present, or if
     * removing a name that is absent, because updated stays null. For example, keys {A, B} with
     * add of C gives [A, B, C] and a new set of three.
     */
    public final void updateFilter(final boolean add) {
        final GaugeFactory factory1 = factory;
        final ObdChannelFilter filter = factory1.getDatalogFilter();
        if (filter != null) {
            final String name = factory1.parameterOf(source).name2;
            final Set<String> entries = filter.keys;
            Objects.requireNonNull(entries);
            final boolean contains = entries.contains(name);
            final String[] updated;
            if (add) {
                updated = !contains ? (String[]) ArrayAppender.append(entries.toArray(new String[0]), name) : null;
            } else {
                updated = contains ? (String[]) ArrayAppender.remove(entries.toArray(new String[0]), name, false) : null;
            }
            if (updated != null) {
                // Set only on the first change, so it keeps the hash of the selection as loaded.
                // addGauges compares against it when releasing the filter and writes preferences
                // only if the hash differs.
                if (filter.cachedHash == null) {
                    /* Remember the stored selection so changes can be detected on release. */
                    filter.cachedHash = entries.hashCode();
                }
                // Builds a fresh unmodifiable set and replaces filter.keys rather than changing
                // the existing set in place.
                final HashSet<String> set = new HashSet<>(updated.length);
                for (final String entry : updated) {
                    Objects.requireNonNull(entry);
                    if (!set.add(entry)) {
                        throw new IllegalArgumentException("duplicate element: " + entry);
                    }
                }
                filter.keys = Collections.unmodifiableSet(set);
            }
        }
    }
}
