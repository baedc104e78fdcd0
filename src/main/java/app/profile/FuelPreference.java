/*
 * Per-tank fuel-price preference, built like the other tank values: its key is the tank id plus a
 * key resource, and the tank id is kept in profileId. On creation it gets a title, decimal input
 * limited to the factor range, and a kind 9 CallbackHandler that is given this object.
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
 * The fuel price of one fuel tank, per litre: a refill averages what it paid in (CallbackHandler
 * 17); the tank in use applies it to the monitors' cost (GaugeSet.calibration, CallbackHandler 9).
 */
public final class FuelPreference extends FloatEditNumberPreference {
    public final String profileId;

    public FuelPreference(Context context, String tankId) {
        // Both the default text and the input range come from the factor resources
        // (default_fuel_correction_factor, range_factor).
        super(context, ResourceHelper.resolve(context, R.string.key_fuel_tank_price, StringBuilderFactory.create(tankId)),
                context.getString(R.string.default_fuel_correction_factor));
        this.profileId = tankId;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.fuel_tank_price);
        // The dialog takes decimals and accepts only values in this range.
        ((_Preference) preference).inputTypeFlags = InputType.TYPE_NUMBER_FLAG_DECIMAL;
        ((_Preference) preference).rangeResId = R.array.range_factor;
        preference.setOnPreferenceChangeListener(new CallbackHandler(this, 9));
    }
}
