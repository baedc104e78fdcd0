/*
 * Keeps, per adapter type, the set of enabled datalog channel names in preferences through
 * PreferenceBase, keyed by the type's name. GaugeScreenController uses channel to tell whether the
 * filter matches the current type. cachedHash holds the set's hash from before its first edit.
 */
package app.gauge;

import android.content.Context;

import app.main.AdapterType;
import app.prefs.PreferenceBase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A {@link PreferenceBase} subclass holding the datalog channels enabled for an adapter type.
 */
public final class ObdChannelFilter extends PreferenceBase {

    public final AdapterType channel;
    public Integer cachedHash;

    public ObdChannelFilter(final Context context, final AdapterType channel) {
        super(context, channel.name(), 2131952521, 1);
        this.channel = channel;
    }

    /**
     * Returns the same eleven names for any version, as an unmodifiable set.
     */
    public final @Override Set<String> getDefaultEntries(final int version) {
        final String[] names = {"REV", "VSS", "ECT", "IAT", "MAP", "TPS", "BAT", "LAT", "GR", "INJ$DUR", "IGN$ADV"};
        final HashSet<String> set = new HashSet<>(11);
        for (final String name : names) {
            Objects.requireNonNull(name);
            if (!set.add(name)) {
                throw new IllegalArgumentException("duplicate element: " + name);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
