/*
 * Preference listener that parses the newly entered text as a float and stores it as the owning
 * set's distance offset. It always accepts the change.
 */
package app.monitors;

import androidx.preference.Preference;

public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final GaugeSet owner;

    public PreferenceChangeListener(GaugeSet owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        double distance = Float.parseFloat((String)newValue);
        owner.distanceGauge.accumulated = distance;
        return true;
    }
}
