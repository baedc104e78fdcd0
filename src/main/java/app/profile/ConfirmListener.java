/*
 * One class serves three callback roles through four untyped slots, and each callback casts the
 * slots to different types. An instance built for one role throws ClassCastException if it is used
 * for another. As a preference change listener, it hands the decision to
 * CarEcuFragment.onAdapterTypeChanged. As a protocol result callback, it clears the profile's step
 * string, selects the adapter type, reselects every fuel gauge's gauge, and then forwards the
 * change to the OxygenSensorList listener. As a fragment result listener, it removes the Bluetooth
 * enable fragment and notifies a listener on success.
 */
package app.profile;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;
import androidx.preference.Preference;

import app.connection.ProtocolBase;
import app.fuel.FuelGaugeProfile;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamRegistry;
import app.main.AdapterType;
import app.service.ResultCallback;
import app.state.AppState;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.bluetooth.BluetoothEnableRequestFragment;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarParameterPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class ConfirmListener implements ResultCallback, Preference.OnPreferenceChangeListener, FragmentResultListener {
    /**
     * Slot meaning follows constructor order; for onResult they are the OxygenSensorList, the
     * Context, the chosen value string and the list preference.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ConfirmListener(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Delegates to onAdapterTypeChanged, whose result decides whether the change is kept.
        return SettingsActivity.CarEcuFragment.onAdapterTypeChanged(
                (SettingsActivity.CarEcuFragment)this.first, (String)this.second,
                (androidx.fragment.app.FragmentActivity)this.third, (Preference.OnPreferenceChangeListener)this.fourth, preference, value);
    }

    @Override
    public void onResult(ProtocolBase result) {
        OxygenSensorList owner = (OxygenSensorList) this.first;
        String id = CarProfileManager.profileId;
        Context context = (Context) this.second;
        // The current profile's step string is cleared before the adapter type is chosen.
        new ProfileStringPrefB(context, id).clearValue();
        Object valueAsType = this.third;
        // The chosen string is resolved to an adapter type for the active profile id read at the
        // start of the call.
        AdapterType type = AdapterType.select(context, id, (String) valueAsType);
        AppState state = AppState.instance;
        // Without an AppState instance the gauges are not updated, but the listener below is still
        // notified.
        if (state != null) {
            ModuleDescriptor msgId = (ModuleDescriptor) type.createProtocol();
            // One registry, built from the selected type's protocol, is shared by every gauge in
            // the loop.
            ParamRegistry adapter = new ParamRegistry(msgId, ParameterRegistry.instance);
            for (FuelGaugeProfile fuelGauge : state.profiles) {
                // Each gauge's parameter key is read from the CarParameterPreference keyed by that
                // gauge's first element.
                String param = (String) new CarParameterPreference(context,
                        (String) fuelGauge.first).getValue();
                fuelGauge.selectGauge(
                        type, context, id,
                        param, adapter);
            }
        }
        var listener = owner.listener;
        // The listener may be unset; in that case the change is not forwarded.
        if (listener != null) {
            listener.onPreferenceChange((Preferences$_ListPreferenceWrapper._Preference) this.fourth, valueAsType);
        }
    }

    @Override
    public void onFragmentResult(String key, Bundle data) {
        var manager = (androidx.fragment.app.FragmentManager) this.first;
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        manager.beginTransaction().remove((BluetoothEnableRequestFragment) this.second).commitAllowingStateLoss();
        // A missing resultCode defaults to Integer.MAX_VALUE, which never equals RESULT_OK (-1),
        // so the listener is not called.
        if (data.getInt("resultCode", Integer.MAX_VALUE)
                == android.app.Activity.RESULT_OK) {
            BluetoothEventListener listener = (BluetoothEventListener) this.third;
            listener.onEvent((com.bumptech.glide.manager.r_2) this.fourth);
        }
    }
}
