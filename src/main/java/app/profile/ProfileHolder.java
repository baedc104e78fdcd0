/*
 * Per-tank capacity preference. The constructor forms its key by appending, to the tank id, the
 * text of a resource id given as a raw number; it also takes the capacity default and keeps the
 * tank id in profileId. onPreferenceCreated then adds the title, decimal input in the tank-volume
 * range and a CallbackHandler built with this object.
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
 * The capacity of one fuel tank, litres (FuelGaugeProfile.maxValue; the profile file's "capacity-l"); a change sets the tank's range at once (CallbackHandler 6).
 */
public final class ProfileHolder extends FloatEditNumberPreference {
    public final String profileId;

    public ProfileHolder(Context context, String tankId) {
        super(context, ResourceHelper.resolve(context, 2131952448, StringBuilderFactory.create(tankId)),
                context.getString(R.string.default_fuel_tank_capacity));
        this.profileId = tankId;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.fuel_tank_capacity);
        // The dialog takes decimals and accepts only values in this range.
        ((_Preference) preference).inputTypeFlags = InputType.TYPE_NUMBER_FLAG_DECIMAL;
        ((_Preference) preference).rangeResId = R.array.range_fuel_tank_volume;
        // Capacity and low level share the tank-volume range resource, so both accept the same
        // bounds.
        preference.setOnPreferenceChangeListener(new CallbackHandler(this, 6));
    }
}
