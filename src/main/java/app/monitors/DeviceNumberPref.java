/*
 * Number preference holding a distance offset for one gauge set, keyed by its address and
 * defaulting to "0". Binding it looks up the matching monitor, puts kilometre units in the title,
 * and installs a converter that shifts shown and parsed values by that monitor's current distance.
 * When a monitor is found, it also attaches a listener that pushes edits into the monitor.
 */
package app.monitors;

import android.content.Context;
import android.text.InputType;

import androidx.preference.Preference;

import app.listeners.ConvertingFormatter;
import app.listeners.Units;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

public class DeviceNumberPref extends FloatEditNumberPreference
{
	/**Cache for the device address.*/
	public final String address;

	public DeviceNumberPref(Context context, String address)
	{
		super(context, ResourceHelper.resolve(context, 2131952544, StringBuilderFactory.create(address)), "0");
		this.address = address;
	}

	/**
	 * Both binding routes cast to the number wrapper and share bindPreference2, so either entry
	 * point configures the field the same way.
	 */
	@Override
	public final void onPreferenceCreated(Preference preference)
	{
		bindPreference2((Preferences$_EditNumberPreferenceWrapper._Preference)preference);
	}

	@Override
	public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference editText)
	{
		bindPreference2((Preferences$_EditNumberPreferenceWrapper._Preference)editText);
	}

	public final void bindPreference2(Preferences$_EditNumberPreferenceWrapper._Preference editText)
	{
		super.bindPreference(editText);
		//Find the device monitor by address.
		GaugeSet ocr = MonitorManager.instance.monitors.findItem(address);
		//Current distance of that monitor.
		float val = ocr == null ? 0f : ocr.getDistance().floatValue();
		String label = editText.getContext().getString(2131952944);
		ConvertingFormatter unit = Units.kilometreUnit;
		//Add units to the title (the summary shows the value through its provider).
		editText.setTitle(label + " [" + unit.unit + "]");
		editText.inputTypeFlags = InputType.TYPE_NUMBER_FLAG_DECIMAL;
		editText.rangeResId = 2130903483;
		// OffsetConverter adds val when formatting and subtracts it after parsing, so the field
		// shows the offset plus the current distance.
		editText.setFormatter(new OffsetConverter(unit, val));
		// Without a matching monitor, no listener is attached, so an edit is only stored and no
		// DistanceGauge offset changes.
		if (ocr != null)
			editText.setOnPreferenceChangeListener(new PreferenceChangeListener(ocr));
	}

}
