/*
 * Per-tank refill-level preference, keyed by the tank id plus a key resource and defaulting to
 * "0". Unlike the other tank values, its change callback is built with the tank's FuelGaugeProfile
 * rather than with this preference. That profile is looked up in AppState at the moment the
 * preference is created.
 */
package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import app.fuel.FuelGaugeProfile;
import app.listeners.CallbackHandler;
import app.res.ResourceHelper;
import app.state.AppState;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

/**
 * The fuel level of one tank after its last refill, litres: the amount the editable fuel gauge
 * counts the fuel used down from. Entered in the fuel dialog; the tank in AppState takes it at
 * once (CallbackHandler 7).
 */
public final class RefuelPreference extends FloatEditNumberPreference {
    public final String profileId;

    public RefuelPreference(Context context, String tankId) {
        super(context, ResourceHelper.resolve(context, R.string.key_fuel_tank_refill_level, StringBuilderFactory.create(tankId)), "0");
        this.profileId = tankId;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.fuel_tank_refill_level);
        AppState state = AppState.instance;
        // With no AppState instance the callback is built with null; otherwise whatever getGauge
        // returns for this id is passed on as it is.
        FuelGaugeProfile tank = state == null ? null : state.getGauge(this.profileId);
        preference.setOnPreferenceChangeListener(new CallbackHandler(tank, 7));
    }
}
