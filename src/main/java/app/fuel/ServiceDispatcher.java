/*
 * Implements many single-method callback interfaces in one class, and the kind fixed at
 * construction chooses the variant where a callback has more than one. Some callbacks ignore kind:
 * evaluate always gives false, resolve casts its argument to Parameter, onFailure logs, and apply
 * turns a Crashlytics report into UTF-8 JSON bytes. Others switch on kind: interpolation,
 * Bluetooth device events, parameter registration and preference changes each have one named kind
 * and a default branch.
 */
package app.fuel;

import app.main.AdapterType;

import android.content.Context;
import android.os.Bundle;
import android.util.JsonReader;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.google.android.gms.tasks.OnFailureListener;
import app.ui.util.AppUtils;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import java.nio.charset.StandardCharsets;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import math.curve.Expression;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import json.parse.JsonValueReader;

import app.sensors.ItemBinder;

import net.melmeza.melmeza.bluetooth.DeviceCollector;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.bluetooth.DeviceDialogFragment;
import net.melmeza.melmeza.bluetooth.ProtocolChoiceDialog;
import net.melmeza.melmeza.gauge.GaugeInterpolator;
import net.melmeza.melmeza.gauge.InterpolationCallback;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterResolver;
import net.melmeza.melmeza.preferences.CounterPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

import app.profile.ProfileStringPrefWithIcon;

import com.google.android.datatransport.Transformer;

import app.vehicle.sensor.FuelFlowCalc;
import app.vehicle.sensor.ParamSetBuilder;
import app.vehicle.sensor.RpmFromInjectionDuration;
import app.vehicle.sensor.ValueListener2;

import ui.autosize.AutoSizeTextView;

public final class ServiceDispatcher implements
        Expression,
        JsonValueReader,
        ItemBinder,
        Transformer,
        ParameterResolver,
        LibraryVersionComponent.VersionExtractor,
        ComponentRegistrarProcessor,
        Deferred.DeferredHandler,
        OnFailureListener,
        InterpolationCallback,
        BluetoothEventListener,
        ValueListener2,
        Preference.OnPreferenceChangeListener {

    /**
     * Matched against case labels such as 20, 22, 25 and 28; any other value takes the default
     * branch.
     */
    public final int kind;

    public ServiceDispatcher(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Boolean evaluate() {
        return false;
    }

    @Override
    public final void onInterpolated(final GaugeInterpolator gi, final Float[] out) {
        switch (this.kind) {
            case 20: {
                // Kind 20 writes the progress to both outputs, so 0.3 gives [0.3, 0.3]; other
                // kinds give [0.3, 0.0].
                out[0] = out[1] = gi.progress;
                break;
            }
            default: {
                out[0] = gi.progress;
                out[1] = 0.0F;
                break;
            }
        }
    }

    @Override
    public final Parameter resolve(final Object param) {
        // Unchecked cast: an argument that is not a Parameter throws ClassCastException.
        return (Parameter) param;
    }

    @Override
    public final void onEvent(final com.bumptech.glide.manager.r_2 manager) {
        switch (this.kind) {
            case 22: {
                // manager.d must be a Context that is also a FragmentActivity.
                FragmentActivity activity = (FragmentActivity) (Context) manager.d;
                String profileId = CarProfileManager.profileId;
                (new ProfileStringPrefWithIcon(activity, profileId)).trySetValue("");
                AdapterType adapter = AdapterType.current;
                // Both branches gather devices the same way. They differ in request code, 3 here
                // and 1 below, in the closable flag and in the dialog shown.
                ArrayList devices = DeviceCollector.collect(new DeviceCollector(1), manager, adapter);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("devices", devices);
                bundle.putSerializable("protocol", adapter);
                bundle.putInt("requestCode", 3);
                com.bumptech.glide.c_2.o(activity, ProtocolChoiceDialog.class, bundle, (String) null, false);
                break;
            }
            default: {
                AdapterType adapter = AdapterType.current;
                ArrayList devices = DeviceCollector.collect(new DeviceCollector(1), manager, adapter);
                // For one adapter type the number of devices found is saved, and only when it
                // differs from the stored count, so unchanged counts cause no write.
                if (adapter == AdapterType.HOBD) {
                    int deviceCount = devices.size();
                    if ((Integer) (new CounterPreference((Context) manager.d)).getValue() != deviceCount) {
                        Context context = (Context) manager.d;
                        (new CounterPreference(context)).trySetValue(deviceCount);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("devices", devices);
                bundle.putSerializable("protocol", adapter);
                bundle.putInt("requestCode", 1);
                bundle.putBoolean("closable", true);

                // manager.d must be a FragmentActivity for this cast; the dialog is shown under a
                // fixed tag.
                com.bumptech.glide.c_2.o((FragmentActivity) (Context) manager.d, DeviceDialogFragment.class, bundle, "melmezaDeviceSelectDialogFragment", false);
            }
        }


    }

    @Override
    public final void handle(final Provider provider) {
    }

    /**
     * Firebase's own version extractors (kinds 13 to 15 and the default) are private to the
     * library, which registers them itself; the app builds no dispatcher of these kinds.
     */
    @Override
    public final String extract(final Object context) {
        throw new UnsupportedOperationException("library version extractor, kind " + this.kind);
    }

    @Override
    public final void onFailure(final Exception exception) {
        AppUtils.logException(exception);
    }

    @Override
    public final void bind(final AutoSizeTextView view) {
        // Clearing and then setting selection makes the view enter the selected state again, even
        // if it was already selected.
        view.setSelected(false);
        view.setSelected(true);
    }

    @Override
    public final Object apply(final Object report) {
        // The cast requires a CrashlyticsReport, and the JSON text is encoded as UTF-8 bytes.
        return new CrashlyticsReportJsonTransform().reportToJson((CrashlyticsReport) report).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public final List processRegistrar(ComponentRegistrar registrar) {
        // The registrar's components pass through unchanged.
        return registrar.getComponents();
    }

    @Override
    public final void onRegister(final ParamSetBuilder builder) {
        switch (this.kind) {
            // Kind 25 registers RpmFromInjectionDuration over INJ$DUR and REV; every other kind
            // registers FuelFlowCalc over FL$FLW.
            case 25: {
                String[] names = new String[]{"INJ$DUR", "REV"};
                builder.addParam(RpmFromInjectionDuration.class, names);
                break;
            }
            default: {
                String[] names = new String[]{"FL$FLW"};
                builder.addParam(FuelFlowCalc.class, names);
                break;
            }
        }
    }

    /**
     * The report readers of kinds 1 to 8 and the default are Crashlytics' own, private to the
     * library, which reads its reports itself; the app builds no dispatcher of these kinds.
     */
    @Override
    public final Object readValue(JsonReader jsonReader) throws IOException {
        throw new UnsupportedOperationException("crashlytics report reader, kind " + this.kind);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Kind 28 handles the logging toggle, and every other kind treats the change as an
        // interval change. The boolean result decides whether the preference keeps the new value.
        switch (this.kind) {
            default:
                return SettingsActivity.AdvancedPreferenceFragment
                        .onIntervalChanged(preference, obj);

            case 28:
                return SettingsActivity.AdvancedPreferenceFragment
                        .onLoggingToggled(preference, obj);
        }
    }
}
