/*
 * Formats a number in one of four ways picked by style: nanoseconds as decimal seconds,
 * nanoseconds as a clock, a gear number, or a count of supported scales with a resource label.
 */
package app.listeners;

import android.content.res.Resources;

import app.ui.util.AppUtils;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public final class FormattedUnit extends UnitFormatter {

	public final int style;

	public FormattedUnit(int precision, int style, String language, String unit) {
		super(precision, language, unit);
		this.style = style;
	}

	@Override
	public final String format(Number v) {

		switch (style) {
			case 0: {
				// Float division keeps fractions, e.g. 2_500_000_000 gives 2.5 for the parent
				// formatter.
				return super.format(v.longValue() / 1e9f);
			}
			case 1: {
				// Whole seconds only; any remaining nanoseconds are dropped.
				long seconds = v.longValue() / 1_000_000_000L;

				final long d = seconds / 86_400L;
				// Durations of a day or more get a day field, e.g. 90_061 s gives 1:01:01:01.
				if (d >= 1) {
					final long h = seconds % 86_400L / 3_600L;
					final long m = seconds % 3_600L / 60L;
					final long s = seconds % 60L;
					return String.format(Locale.getDefault(), "%d:%02d:%02d:%02d", d, h, m, s);
				}

				// Under a day the hours are not padded, e.g. 3_725 s gives 1:02:05.
				final long h = seconds / 3_600L;
				final long m = seconds % 3_600L / 60L;
				final long s = seconds % 60L;
				return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
			}
			case 2: {
				int gear = v.intValue();
				// Zero or a negative value shows as N.
				return gear > 0 ? String.valueOf(gear) : "N";
			}
			default: {
				int supportedScales = v.intValue();

				Resources resources = AppUtils.appContext.getResources();

				String resp;
				// Only the values 1, 2, 4, 8 and 16 have a label; any other count, including 0,
				// gives "-".
				switch (supportedScales) {
					case 1:
						resp = resources.getString(2131952735);
						break;
					case 2:
						resp = resources.getString(2131952737);
						break;
					case 4:
						resp = resources.getString(2131952738);
						break;
					case 8:
						resp = resources.getString(2131952739);
						break;
					case 16:
						resp = resources.getString(2131952736);
						break;
					default:
						return "-";
				}

				return resources.getString(2131952719, String.valueOf(supportedScales), resp);
			}
		}
	}
}
