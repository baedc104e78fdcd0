package net.melmeza.melmeza.preferences.car;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.ListSummaryProvider;

public final class CarSummaryProvider extends ListSummaryProvider {
	@Override
	public final CharSequence resolveSummary(ListPreference listPreference) {
		Context c = listPreference.a;
		// Three outcomes. f0 unset gives one fixed string. R() null gives a second fixed string.
		// Otherwise the parent builds the summary.
		if (listPreference.f0 == null) {
			return c.getString(2131952921);
		}
		return (listPreference.R() == null) ?
				c.getString(2131952927) :
				super.resolveSummary(listPreference);
	}

	@Override
	public final CharSequence f(Preference preference) {
		return resolveSummary((ListPreference) preference);
	}
}
