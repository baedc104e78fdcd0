package net.melmeza.melmeza.preferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Summary provider for list preferences: shows the selected entry, or a fixed resource string when
 * that is null.
 */
public class ListSummaryProvider implements Preference.SummaryProvider {
    public final int defaultResId;

    public ListSummaryProvider(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public ListSummaryProvider() {
        this(2131952712);
    }

    /**
     * Falls back to the defaultResId string only on null; an empty summary is returned as is.
     */
    public CharSequence resolveSummary(ListPreference preference) {
        var summary = preference.getEntry();
        if (summary == null) {
            summary = preference.getContext().getString(defaultResId);
        }
        return summary;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Throws ClassCastException if attached to anything but a ListPreference.
        return resolveSummary((ListPreference) preference);
    }
}
