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
 * The fuel consumption correction factor of one fuel tank (1.0 = none); the tank in use applies it to the monitors (CallbackHandler 9).
 */
public final class FuelPreference extends FloatEditNumberPreference {
    public final String profileId;

    public FuelPreference(Context context, String tankId) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_fuel_corr_factor, StringBuilderFactory.create(tankId)),
                context.getString(R.string.default_fuel_correction_factor));
        this.profileId = tankId;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.fuel_tank_correction);
        // The dialog takes decimals and accepts only values in this range.
        ((_Preference) preference).inputTypeFlags = InputType.TYPE_NUMBER_FLAG_DECIMAL;
        ((_Preference) preference).rangeResId = R.array.range_factor;
        preference.setOnPreferenceChangeListener(new CallbackHandler(this, 9));
    }
}
