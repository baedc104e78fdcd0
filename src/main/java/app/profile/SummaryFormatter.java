/*
 * Builds a list preference summary from three parts: the standard list summary, the owner's
 * separator and the owner's summary text. For OxygenSensorList this gives "<entry> - <type name>",
 * while the engine lists join their parts with a blank line.
 */
package app.profile;

import android.content.res.Resources;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.ListSummaryProvider;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public final class SummaryFormatter extends ListSummaryProvider {
    public final EcuListPreferenceBase2 owner;
    /**
     * The preference captured at construction is the one given to getSummaryText, not the one
     * passed to resolveSummary.
     */
    public final Preferences$_ListPreferenceWrapper._Preference preference;

    public SummaryFormatter(EcuListPreferenceBase2 owner, Preferences$_ListPreferenceWrapper._Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public final CharSequence provideSummary(Preference preference) {
        return resolveSummary((ListPreference) preference);
    }

    @Override
    public final CharSequence resolveSummary(ListPreference preference) {
        // String.valueOf turns a null base summary into the text "null" rather than failing.
        String listSummary = String.valueOf(super.resolveSummary(preference));
        String separator = owner.getSeparator();
        Resources resources = preference.getContext().getResources();
        return listSummary + separator + owner.getSummaryText(resources, this.preference);
    }
}
