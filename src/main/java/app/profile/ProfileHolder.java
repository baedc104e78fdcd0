package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import app.listeners.CallbackHandler;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

/**
 * The capacity of one fuel tank, litres (FuelGaugeProfile.maxValue); a change sets the tank's range at once (CallbackHandler 6).
 */
public final class ProfileHolder extends FloatEditNumberPreference {
    public final String profileId;

    public ProfileHolder(Context context, String tankId) {
        super(context, ResourceHelper.resolve(context, R.string.key_fuel_tank_capacity, StringBuilderFactory.create(tankId)),
                context.getString(R.string.default_fuel_tank_capacity));
        this.profileId = tankId;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.fuel_tank_capacity);
        preference.setOnPreferenceChangeListener(new CallbackHandler(this, 6));
    }
}
