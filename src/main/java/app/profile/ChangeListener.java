/*
 * Per-tank low-level preference. The constructor builds its stored key from the tank id plus a key
 * resource, takes its default from a string resource and keeps the tank id in profileId. When the
 * preference is created, onPreferenceCreated runs the base setup first. It then sets the title,
 * decimal input limited to a range, and a CallbackHandler built with this object.
 */
package app.profile;

import android.content.Context;
import android.text.InputType;

import androidx.preference.Preference;

import app.listeners.CallbackHandler;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

/**
 * The low fuel level of one fuel tank, litres (FuelGaugeProfile.threshold): below it the tank's low-fuel signal is HIGH (CallbackHandler 8).
 */
public final class ChangeListener extends FloatEditNumberPreference {
    public final String profileId;

    public ChangeListener(Context context, String tankId) {
        // The key is the tank id with the resource text appended, so each tank stores its own
        // level under its own key.
        super(context, ResourceHelper.resolve(context, R.string.key_fuel_tank_low_level, StringBuilderFactory.create(tankId)),
                context.getString(R.string.default_fuel_tank_low_level));
        this.profileId = tankId;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.fuel_tank_low_level);
        // The dialog takes decimals and accepts only values in this range.
        ((_Preference) preference).inputTypeFlags = InputType.TYPE_NUMBER_FLAG_DECIMAL;
        ((_Preference) preference).rangeResId = R.array.range_fuel_tank_volume;
        preference.setOnPreferenceChangeListener(new CallbackHandler(this, 8));
    }
}
