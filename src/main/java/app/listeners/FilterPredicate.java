/*
 * Filters monitor preference keys by one of two rules, chosen by kind. Both rules read the key's
 * stored link through UnitStringPref and compare it with second. The types of first and second
 * depend on kind, and test casts them unchecked. A kind other than 17 or 18 fails only when test
 * is called, not when the object is built.
 */
package app.listeners;

import android.content.Context;

import java.util.function.Predicate;

import app.monitors.MonitorListPreference;
import app.monitors.MonitorManager;
import app.monitors.UnitStringPref;

/**
 * Tests monitor keys; the kind sets the rule. 17: the monitors shown for a car profile (first =
 * Context, second = profile id): those linked to that profile or to none. 18: the monitors removed
 * with a named entry (first = MonitorListPreference, second = the name): the calibration monitors
 * linked to it.
 */
public final class FilterPredicate implements Predicate<Object> {
    /**
     * Fixed at construction; it picks the case in test and decides how first and second are cast.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public FilterPredicate(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean test(Object item) {
        // The predicate is typed on Object, but every item must be a String key, or the cast
        // throws.
        String key = (String) item;
        switch (this.kind) {
            case 17: {
                String link = (String) new UnitStringPref((Context) this.first, key).getValue();
                // An empty link means the monitor belongs to no profile, so it is shown for every
                // profile.
                return link.isEmpty() || link.equals(this.second);
            }
            case 18: {
                MonitorListPreference list = (MonitorListPreference) this.first;
                String link = (String) new UnitStringPref(list.context, key).getValue();
                // Both must hold: the link matches the name, and the key's stored monitor type is
                // a calibration one. A matching monitor of another type is kept.
                return link.equals(this.second)
                        && MonitorManager.isCalibrationMonitor((String) list.findPreference(key).getValue());
            }
            default:
                // Any other kind is a programming error and throws at test time.
                throw new IllegalStateException("FilterPredicate kind " + this.kind);
        }
    }
}
