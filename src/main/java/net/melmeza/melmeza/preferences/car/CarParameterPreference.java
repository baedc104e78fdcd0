/*
 * Builds the choice list for a preference that picks one car parameter. It fills a display-title
 * array and a stored-value array in lockstep, so index i of each names the same choice. A few
 * fixed leading choices come first, and which ones depends on the current adapter type. Then each
 * group the parameter registry returns adds its options in order. The wrapper creates the
 * preference as the nested class named in the constructor, and onPreferenceCreated fills it.
 * TitledConfirmDialog adds a title and a negative button to the HTML message dialog's builder.
 */
package net.melmeza.melmeza.preferences.car;

import app.listeners.PreferenceActionHandler;

import app.main.AdapterType;

import profile.AnimatedItem;
import app.profile.ReportCallback;

import flags.ArrayAppender;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import java.lang.reflect.Array;

import net.melmeza.melmeza.gui.HtmlMessageDialog;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterGroup;
import net.melmeza.melmeza.parameters.ParameterOption;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

import app.res.ResourceHelper;

import app.text.StringBuilderFactory;

public class CarParameterPreference extends Preferences$_ListPreferenceWrapper {
	public final String carCode;

	public CarParameterPreference(Context context, String carCode) {
		// The car code is passed into the resolved resource text given to the wrapper, and
		// _Preference.class tells the wrapper which preference class to create.
		super(context, ResourceHelper.resolve(context, 2131952458, StringBuilderFactory.create(carCode)), "", _Preference.class);
		this.carCode = carCode;
	}

	@Override
	public final void onPreferenceCreated(Preference preference) {
		// The cast holds because the constructor named _Preference.class as the class to create.
		_Preference pref = (_Preference) preference;
		super.onPreferenceCreated(pref);
		pref.setTitle(2131952900);

		// Add all parameter choices
		ParameterRegistry registry = ParameterRegistry.instance;
		AdapterType adapter = AdapterType.current;

		CharSequence[] titles = new CharSequence[0], valueNames = new CharSequence[0];
		Resources r = pref.getContext().getResources();

		// With either of these two adapters, the list starts with two fixed choices stored as ""
		// and "USER", plus a fuel-level choice when the registry has one. For example, an ELM327
		// adapter with FL$LVL registered yields three leading entries. Any other adapter gets a
		// single leading choice stored as "".
		if ((adapter == AdapterType.OBD2$ELM327) || (adapter == AdapterType.HONDATA)) {
			titles = (CharSequence[]) ArrayAppender.concat(new CharSequence[][]{titles,
					{r.getString(2131952101), r.getString(2131951847)}});

			valueNames = (CharSequence[]) ArrayAppender.concat(new CharSequence[][]{valueNames, {"", "USER"}});

			Parameter fuelLevelParameter = registry.get("FL$LVL", false);
			// get returns null when the parameter is absent, and then the fuel-level choice is
			// left out of both arrays, so they stay the same length.
			if (fuelLevelParameter != null) {
				titles = (CharSequence[]) ArrayAppender.append(titles, fuelLevelParameter.formatLabel(r, false, true, false));
				valueNames = (CharSequence[]) ArrayAppender.append(valueNames, fuelLevelParameter.name2);
			}
		} else {
			titles = (CharSequence[]) ArrayAppender.append(titles, r.getString(2131951847));
			valueNames = (CharSequence[]) ArrayAppender.append(valueNames, "");
		}

		ParameterGroup[] groups = registry.getChoices(2147418624, false, false);
		for (ParameterGroup group : groups) {
			ParameterOption[] options = group.buildOptions(r, false, false);
			// Array.newInstance builds a real String[], which is what lets the later cast to
			// CharSequence[] succeed; a plain Object[] would fail that cast at run time.
			Object[] labels = (Object[]) Array.newInstance(String.class, options.length);
			for (int i = 0; i < options.length; i++) {
				labels[i] = options[i].label;
			}
			titles = (CharSequence[]) ArrayAppender.concat(new CharSequence[][]{titles, (CharSequence[]) labels});
			// Keys come from the same options in the same order as the labels, so an option's
			// title and stored name sit at matching indexes; a group with no options adds nothing.
			Object[] keys = (Object[]) Array.newInstance(String.class, options.length);
			for (int i = 0; i < options.length; i++) {
				keys[i] = options[i].parameter.name2;
			}
			valueNames = (CharSequence[]) ArrayAppender.concat(new CharSequence[][]{valueNames, (CharSequence[]) keys});
		}

		// Both arrays were built entry for entry above, so they have equal length.
		pref.setEntries(titles);
		pref.setEntryValues(valueNames);
		pref.setOnPreferenceClickListener(new PreferenceActionHandler(4));
		pref.setOnPreferenceChangeListener(new ReportCallback(this, registry, r, 0));
	}

	public static class TitledConfirmDialog extends HtmlMessageDialog {
		@Override
		public final AlertDialog.Builder createBuilder() {
			// The title and the negative button are added on top of whatever the parent builder
			// already set.
			return super.createBuilder().setTitle(2131952900)
					.setNegativeButton(2131952827, new AnimatedItem(0));
		}
	}
}
