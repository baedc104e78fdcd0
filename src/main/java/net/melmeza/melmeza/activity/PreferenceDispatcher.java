/*
 * Provides preference summaries and change handling, DTC dialog and read callbacks, Bluetooth
 * device selection, protocol result handling and numeric conversions. Most methods switch on kind
 * and hand off to static handlers in SettingsActivity fragments or to helpers. encode and lookup
 * convert in opposite directions between displayed numbers and raw integers. onEvent collects
 * devices and opens the device selection dialog.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.Locale;

import app.connection.ProtocolBase;
import app.datalog.NumericFunction;
import app.display.GaugeLayoutHelper;
import app.dtc.DtcDialog;
import app.dtc.DtcDialogCallback;
import app.dtc.DtcReadCallback;
import app.dtc.DtcReadHandler;
import app.log.Logger2;
import app.main.AdapterType;
import app.main.EcuManager;
import app.maps.loader.MapsHelper;
import app.service.ResultCallback;
import app.ui.util.LanguageChangeHandler;
import app.ui.util.UiUtils;
import helpers.AppStateHelper;
import helpers.LocaleManager;
import helpers.LocaleSet;
import hobd.ConversionTable;
import hobd.ValueEncoder;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.bluetooth.DeviceSelectionDialog;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterResolver;
import net.melmeza.melmeza.preferences.AppPreferences$Gui$LanguagePreference;
import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import com.google.android.material.snackbar.Snackbar;
import state.ConnectionState;
import net.melmeza.melmeza.bluetooth.DeviceCollector;
import androidx.fragment.app.FragmentActivity;

// Implements several callback interfaces; `kind` selects the behaviour of each method.
public final class PreferenceDispatcher implements
        Preference.OnPreferenceChangeListener, ResultCallback, BluetoothEventListener,
        Preference.SummaryProvider, ParameterResolver, DtcDialogCallback,
        DtcReadHandler, ValueEncoder, ConversionTable {

    /**
     * A kind that a method does not list takes that method's default branch; for example, kind 19
     * gets the default in both encode and onPreferenceChange.
     */
    public final int kind;

    public PreferenceDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Kind 19 shows the text, a space and the range suffix, so text 50 with suffix km gives
        // "50 km". Every other kind returns the text unchanged and needs an EditTextPreference.
        switch (kind) {
            case 19:
                Preferences$_EditNumberPreferenceWrapper._Preference numberPref =
                        (Preferences$_EditNumberPreferenceWrapper._Preference) preference;
                StringBuilder sb = new StringBuilder();
                sb.append(numberPref.getText());
                sb.append(' ');
                sb.append(numberPref.rangeSuffix);
                return sb.toString();
            default:
                return ((EditTextPreference) preference).getText();
        }
    }

    @Override
    public void onRead(DtcReadCallback callback) {
        // The read callback runs at once, on the calling thread.
        callback.call();
    }

    @Override
    public void onDialogReady(DtcDialog dialog) {
        // A dialog that is no longer added is left alone, so no string or view lookup runs on a
        // detached fragment.
        if (dialog.isAdded()) {
            dialog.setControlsEnabled(true);
            EcuManager ecu = EcuManager.INSTANCE;
            ConnectionState state = ConnectionState.CONNECTED;
            // While the ECU reports CONNECTED, the failure is logged and shown as a long snackbar
            // on the dialog view. Otherwise, the ECU's own state description is shown as a short
            // toast.
            if (ecu.isState(state)) {
                Logger2.info("Failed to obtain diagnostics data.");
                String errMsg = dialog.getString(2131952328);
                Snackbar notif = Snackbar.make(dialog.dialogView, errMsg, Snackbar.LENGTH_LONG);
                notif.show();
            } else {
                String stateMsg = ecu.describeState();
                boolean shortDur = true;
                UiUtils.toast(stateMsg, shortDur);
            }
        }
    }

    @Override
    public Parameter resolve(Object holder) {
        // holder must be a NumericFunction; its parameters field is returned as it is.
        return ((NumericFunction) holder).parameters;
    }

    @Override
    public void onEvent(com.bumptech.glide.manager.r_2 event) {
        AdapterType current = AdapterType.current;


        // Devices are collected by a kind-1 collector for the current adapter type, and that same
        // type is passed to the dialog under the key protocol.
        ArrayList devices = DeviceCollector.collect(new DeviceCollector(1), event, current);


        Bundle args = new Bundle();
        args.putParcelableArrayList("devices", devices);
        args.putSerializable("protocol", current);
        args.putBoolean("usesDefaultPlaceHolder", true);
        args.putBoolean("closable", true);

        // event.d must be a FragmentActivity, since it is cast to Context and then to
        // FragmentActivity.
        Context ctx = (Context) event.d;
        String tag = "melmezaDeviceSelectDialogFragment";

        Class clazz = DeviceSelectionDialog.class;
        com.bumptech.glide.c_2.o((FragmentActivity) ctx, clazz, args, tag, true);
    }

    @Override
    public int encode(Number value) {
        switch (kind) {
            case 26:
                // Kind 26 doubles the value, rounds it and adds 128, so 10 gives 148. Kind 27
                // gives round(10 × 2.8444 + 28) = 56. Kind 28 gives round(42.66) + 21 = 64.
                return Math.round(value.floatValue() * 2.0F) + 128;
            case 27:
                return Math.round(value.floatValue() * 2.8444F + 28.0F);
            case 28:
                return Math.round(value.floatValue() * 4.266F) + 21;
            default: {
                // 1875000 divided by (value + 1), capped at 65535. For example, 2999 gives 625,
                // and every value from 0 to 27 hits the cap. An int value of -1 divides by zero
                // and throws ArithmeticException.
                int q = 1875000 / (value.intValue() + 1);
                return Math.min(q, 65535);
            }
        }
    }

    @Override
    public Number lookup(int raw) {
        switch (kind) {
            case 24: {
                // Reverses the kind-26 encode formula: 148 gives 10.0 and 149 gives 10.5, because
                // the division is done in float.
                int shifted = raw - 128;
                return shifted / 2.0F;
            }
            default: {
                // Reverses the kind-27 encode formula only up to its rounding: 56 gives about
                // 9.84, not 10.
                int shifted = raw - 28;
                return shifted / 2.8444F;
            }
        }
    }

    @Override
    public void onResult(ProtocolBase result) {
        // Kind 1 enables monitoring from the result; any other kind applies engine parameters.
        switch (kind) {
            case 1:
                SettingsActivity.CarEcuFragment.enableMonitoring(result);
                return;
            default:
                SettingsActivity.CarEngineFragment.applyEngineParameters(result);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Each listed kind passes the change to a fragment's static handler and returns its
        // verdict, which decides whether the preference keeps the new value.
        switch (kind) {
            case 0:
                return SettingsActivity.AdvancedPreferenceFragment.onDelayChanged(pref, newValue);
            case 3:
                return SettingsActivity.CarEcuFragment.onHobdModeChanged(pref, newValue);
            case 4:
                return SettingsActivity.CarEcuFragment.onBaudRateChanged(pref, newValue);
            case 5:
                return SettingsActivity.CarEcuParamsPreferenceFragment.onEnabledChanged(pref, newValue);
            case 6:
                return SettingsActivity.CarEcuParamsPreferenceFragment.onSwitchChanged(pref, newValue);
            case 7:
                return SettingsActivity.CarEcuParamsPreferenceFragment.onScaleChanged(pref, newValue);
            case 9:
                return SettingsActivity.CarEngineFragment.onIntSettingChanged(pref, newValue);
            case 10:
                return SettingsActivity.CarEngineFragment.onEngineFlagChanged(pref, newValue);
            case 11:
                return SettingsActivity.CarEngineFragment.onEngineOptionChanged(pref, newValue);
            case 12:
                return SettingsActivity.CarShiftLightEditFragment.onGearValueChanged(pref, newValue);
            case 13:
                return SettingsActivity.CarShiftLightFragment.onShiftLightEnabledChanged(pref, newValue);
            case 14:
                return SettingsActivity.CarShiftLightFragment.onShiftLightToggled(pref, newValue);
            case 15:
                return SettingsActivity.CarShiftLightFragment.onShiftThresholdChanged(pref, newValue);
            case 16: {
                // newValue must be a String here. The value "default" is stored straight away
                // through applyValue.
                String value = (String) newValue;
                String defaultStr = "default";
                if (defaultStr.equals(value)) {
                    AppStateHelper.applyValue(pref, value);
                    return true;
                }


                LocaleManager localeManager = GaugeLayoutHelper.getSingletonComponent(MapsHelper.app);


                String langTag = value;
                // If this check passes, the value is also stored directly and no locale change is
                // made.
                if (android.support.v4.media.session.b_2.p(localeManager, langTag)) {
                    AppStateHelper.applyValue(pref, value);
                    return true;
                }


                // The stored language is read before the new locales are set, so the handler is
                // built with the language that was in effect before this change.
                String currentLang = (String) new AppPreferences$Gui$LanguagePreference(MapsHelper.app).getValue();


                LocaleSet newList = new LocaleSet();
                Locale locale = Locale.forLanguageTag(langTag);
                newList.locales.add(locale);


                newList = new LocaleSet(newList);
                LanguageChangeHandler handler = new LanguageChangeHandler(currentLang);
                localeManager.addListener(handler);
                // On this path, true is returned without applyValue; the new locale list is
                // applied while the handler listens on the locale manager.
                localeManager.setLocales(newList);
                return true;
            }
            case 17:
                return SettingsActivity.GuiTextFragment.onFontSizeChanged(pref, newValue);
            default:
                // Any kind not listed, such as 1, 2 or 8, stores the value through AppStateHelper
                // and accepts the change.
                AppStateHelper.applyValue(pref, newValue);
                return true;
        }
    }
}
