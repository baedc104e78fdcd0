package net.melmeza.melmeza.preferences.car;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.ListSummaryProvider;

public final class CarSummaryProvider extends ListSummaryProvider {
	@Override
	public final CharSequence resolveSummary(ListPreference listPreference) {
		Context c = listPreference.getContext();
		// Three outcomes. No entries gives one fixed string. No selected entry gives a second
		// fixed string. Otherwise the parent builds the summary.
		if (listPreference.getEntries() == null) {
			return c.getString(2131952921);
		}
		return (listPreference.getEntry() == null) ?
				c.getString(2131952927) :
				super.resolveSummary(listPreference);
	}

	@Override
	public final CharSequence provideSummary(Preference preference) {
		return resolveSummary((ListPreference) preference);
	}
}
