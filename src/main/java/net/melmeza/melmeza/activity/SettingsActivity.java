/*
 * Hosts a stack of preference fragments for car profiles, ECU connection, dashboard, display and
 * unit settings inside one container view. setupViews pushes a root screen plus deeper screens
 * chosen by the intent action, and onPreferenceStartFragment pushes further screens when a
 * preference names a fragment, so Back walks up the same stack. Most nested fragments inflate a
 * preference resource and then add preferences built by wrapper objects, attaching change
 * listeners that write shared static state (ShiftSession.DEFAULT, ParameterRegistry,
 * SensorHub.INSTANCE and others) or send callbacks through a ServiceBinding. Several fragments
 * only record that something changed and push the result in onPause. BaseSettingsFragment gives
 * every screen its action bar title and its back-press callback.
 */
package net.melmeza.melmeza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import app.sensors.PrimaryValuePreference;
import app.sensors.SecondaryValuePreference;
import app.sensors.IntegerPreference;
import app.sensors.PairListSetting;
import app.sensors.SensorHub;
import app.sensors.Threshold;
import app.sensors.ThresholdPreference;
import app.sensors.ThresholdSetting;
import app.sensors.ValuePair;
import app.binding.ServiceBinding;
import app.callbacks.ListenerAdapter;
import app.auth.ActionClickListener;
import app.auth.BillingPreference;
import app.auth.EditorActionHandler;
import app.connection.ProtocolBase;
import app.maps.loader.MapsHelper;
import app.preferences.dialog.ClickHandler;
import app.fuel.ServiceDispatcher;
import app.main.AdapterType;
import app.main.EcuManager;
import app.main.ConfigSync;
import app.main.HandlerSetup;
import app.main.ShiftSession;
import app.main.StringResourceSet;
import kline.ObdKLineConnection;
import app.monitors.MonitorManager;
import app.monitors.UnitStringPref;
import net.melmeza.melmeza.bluetooth.BracketedDeviceId;
import net.melmeza.melmeza.gauge.ParameterConfigController;
import net.melmeza.melmeza.gui.HtmlMessageDialog;
import net.melmeza.melmeza.gui.RequestKeyDialog;
import net.melmeza.melmeza.gui.ThemedDialog;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.obd.obd1.Obd1ProtocolUserConfig$FragmentTable;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.AccentListPreference;
import net.melmeza.melmeza.preferences.AppPreferences$Gui$LanguagePreference;
import net.melmeza.melmeza.preferences.AppPreferences$Gui$MotionSmoothingPreference;
import net.melmeza.melmeza.preferences.BooleanSwitchPreference;
import net.melmeza.melmeza.preferences.DensityFloatSetting;
import net.melmeza.melmeza.preferences.SeekAndSwitchWrapperB;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.GraphWeightPreference;
import net.melmeza.melmeza.preferences.GraphicsDetailPreference;
import net.melmeza.melmeza.preferences.GraphicsQualityPreference;
import net.melmeza.melmeza.preferences.SwitchSettingN;
import net.melmeza.melmeza.preferences.SeekAndSwitchWrapperA;
import net.melmeza.melmeza.preferences.ListPreferenceWithValues;
import net.melmeza.melmeza.preferences.MillisecondsPreference;
import net.melmeza.melmeza.preferences.DefaultOnSwitchSettingY;
import net.melmeza.melmeza.preferences.SwitchSettingV;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_SeekAndSwitchPreferenceWrapper;
import net.melmeza.melmeza.preferences.PrimarySwitchPreference;
import net.melmeza.melmeza.preferences.SecondarySwitchPreference;
import net.melmeza.melmeza.preferences.SecondarySwitchSetting;
import net.melmeza.melmeza.preferences.SeekBarPercentPreference;
import net.melmeza.melmeza.preferences.SwitchSettingS;
import net.melmeza.melmeza.preferences.SwitchWithSeekBarOptionPreference;
import net.melmeza.melmeza.preferences.SwitchWithSeekBarPreference;
import net.melmeza.melmeza.preferences.ThemeListPreference;
import net.melmeza.melmeza.preferences.VolumeSwitchPreference;
import net.melmeza.melmeza.preferences.car.CarParameterPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.car.Profile$Manager$PrefEngineFeatures;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;
import net.melmeza.melmeza.system.app.MelmezaApp;
import net.melmeza.melmeza.utils.UiUtils$ButtonClickDeferrer;
import app.permission.BluetoothSwitchPreference;
import app.permission.FineLocationSwitchPreference;
import app.permission.LocationSwitchPreference;
import app.profile.CarPreferenceFactory;
import app.profile.ChangeListener;
import profile.AnimatedItem;
import app.profile.ConfirmListener;
import app.profile.CylinderCountPreference;
import profile.EcuHobdPreference;
import profile.EngineCodePreference;
import profile.EngineFlagPreference;
import app.profile.EngineListPreference;
import profile.EngineOptionPreference;
import profile.CounterPreference;
import app.profile.FuelPreference;
import app.profile.OxygenSensorList;
import app.profile.PreferenceFactory;
import app.profile.ProfileHolder;
import app.profile.ProfileStringPrefWithIcon;
import app.profile.ProfileStringPrefB;
import app.profile.ProtocolSettingsFactory;
import app.profile.ScaledPreference;
import app.profile.TankNameResolver;
import hobd.HobdProtocol;
import app.queue.QueueConfigWrapper;
import ui.autosize.ThrottledRunnable;
import app.service.IntSetter;
import app.service.ServiceCallback;
import app.service.ServiceFlagSetter;
import signal.SignalLevel;
import test.Polling;
import app.ui.util.AppUtils;
import app.ui.util.FilePicker;
import app.ui.util.FileSaver;
import app.ui.util.NavAction;
import app.ui.util.UiUtils;
import app.listeners.CurrencySettings;
import app.listeners.DefaultUnitSettings;
import app.listeners.DispatchingCallback;
import app.listeners.NumberPreference;
import app.listeners.PreferenceActionHandler;
import app.listeners.RpmPreference;
import app.listeners.UnitCategory;
import app.listeners.UnitListPreference;
import app.listeners.PreferenceSpec;
import app.listeners.Units;
import app.sort.OrderComparator;

/**
 * Every settings screen is a fragment placed in the same container. The class implements the
 * preference fragment callback so that a preference which names a fragment opens it through
 * onPreferenceStartFragment rather than through the library's default handling.
 */
public class SettingsActivity extends CrashReportingActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Intent action that opens the car profile selection.
     */
    private static final String ACTION_PAR_SELECT = "net.melmeza.melmeza.actionProfileSelect";

    /**
     * Intent action that opens the car profile manager.
     */
    private static final String ACTION_PAR_CREATE = "net.melmeza.melmeza.actionProfileCreate";

    /**
     * Intent action that opens the fuel tank manager.
     */
    private static final String ACTION_TANK_MANAGE = "net.melmeza.melmeza.actionTankManage";

    /**
     * Intent action that opens the ECU protocol configuration.
     */
    private static final String ACTION_PAR_PROTOCOL_CFG = "net.melmeza.melmeza.actionParProtocolCfg";

    /**
     * Id of the container view that every fragment transaction replaces. setupViews and
     * onPreferenceStartFragment both use it, so the whole settings stack lives in one slot and one
     * back stack.
     */
    private static final int SETTINGS_FRAGMENT_CONTAINER_ID = 2131362567;

    /**
     * Set by CarEcuFragment.onCreatePreferences to the paired device preference it builds, so the
     * activity can reach the instance on screen. It stays null until that screen has been created,
     * and it is overwritten each time the screen is rebuilt.
     */
    public Preferences$StringPreferenceWrapper.Preference profilePreference;

    /**
     * Builds one editable number per entry key of the current profile's shift parameters. Each
     * edit is written into ShiftSession.DEFAULT.thresholds at the index stored in that
     * preference's extras.
     */
    @Keep
    public static class CarShiftLightEditFragment extends DoubleArrowTitleFragment {
        /**
         * Extras key under which each gear preference keeps its position; onGearValueChanged reads
         * it back to choose the array slot to write.
         */
        private static final String GEAR_INDEX = "gearIndex";

        /**
         * Parses the new value as an int and stores it in the thresholds slot named by the
         * preference's gear index. Text that is not an int throws NumberFormatException, and an
         * index past the array end throws ArrayIndexOutOfBoundsException. The write is
         * synchronized on the array itself, so code that locks the same array sees either the old
         * or the new value. Example: extras gearIndex 2 and value "6500" set thresholds[2] to
         * 6500. Always returns true, so the preference stores the value.
         */
        public static boolean onGearValueChanged(Preference preference, Object newValue) {
            ShiftSession shiftSession = ShiftSession.DEFAULT;
            int gear = preference.getExtras().getInt(GEAR_INDEX);
            int parseInt = Integer.parseInt(newValue.toString());
            synchronized (shiftSession.thresholds) {
                shiftSession.thresholds[gear] = parseInt;
                return true;
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148234, rootKey);
            // One listener is shared by every gear preference added below; the preferences are
            // told apart only by the index each carries in its extras.
            PreferenceDispatcher gearValueListener = new PreferenceDispatcher(12);
            PreferenceGroup preferenceScreen = getPreferenceScreen();
            FragmentActivity activity = requireActivity();
            String profileId = CarProfileManager.profileId;
            ProtocolSettingsFactory shiftParameters = new ProtocolSettingsFactory(activity, profileId);
            PreferenceFactory scaledParameters = new ScaledPreference(shiftParameters);
            // The key array sets how many preferences are built; createAll must return at least as
            // many elements, because the loop indexes it by key position.
            String[] keys = shiftParameters.entryKeys();
            int length = keys.length;
            Preference[] preferences = new Preference[length];
            IntEditNumberPreference[] numberPrefs = (IntEditNumberPreference[]) scaledParameters.createAll();
            Objects.requireNonNull(numberPrefs);
            for (int i = 0; i < keys.length; i++) {
                Preferences$_EditNumberPreferenceWrapper._Preference preference =
                    (Preferences$_EditNumberPreferenceWrapper._Preference) numberPrefs[i].createPreference();
                // The title is a resource label, a space, and the key's 1-based position: a key at
                // index 0 gets the label followed by " 1".
                preference.setTitle(
                    shiftParameters.context.getString(2131951896) + " " + (shiftParameters.indexOf(keys[i]) + 1));
                // Range resource and suffix for the number preference; the suffix is the unit
                // string of the currently selected rpm unit, so it follows the user's unit choice
                // at creation time.
                preference.rangeResId = 2130903501;
                preference.rangeSuffix = Units.rpmUnit.unit;
                preferences[i] = preference;
            }
            // Second pass: stores each loop index as the gear index, attaches the shared listener
            // and adds the preference, so the screen order and the gear slots both follow the key
            // order.
            for (int i = 0; i < length; i++) {
                Preference preference = preferences[i];
                preference.getExtras().putInt(GEAR_INDEX, i);
                preference.setOnPreferenceChangeListener(gearValueListener);
                preferenceScreen.addPreference(preference);
            }
        }
    }

    /**
     * Shift light screen: a main switch, a combined switch with seek bar, and a link to the
     * per-gear editor. The last two depend on the main switch, so turning it off disables them.
     */
    @Keep
    public static class CarShiftLightFragment extends DoubleArrowTitleFragment {
        /**
         * Mirrors the main switch into ShiftSession.DEFAULT.active; the value must be a Boolean or
         * the cast throws.
         */
        public static boolean onShiftLightEnabledChanged(Preference preference, Object newValue) {
            ShiftSession.DEFAULT.active = (Boolean) newValue;
            return true;
        }

        /**
         * Stores the seek bar value as the session scale; the preference must deliver a Float.
         */
        public static boolean onShiftThresholdChanged(Preference preference, Object newValue) {
            ShiftSession shiftSession = ShiftSession.DEFAULT;
            float scale = (Float) newValue;
            shiftSession.session.scale = scale;
            return true;
        }

        /**
         * Passes the switch state to the session's setEnabled instead of writing a field, so
         * whatever setEnabled does runs on every toggle.
         */
        public static boolean onShiftLightToggled(Preference preference, Object newValue) {
            ShiftSession shiftSession = ShiftSession.DEFAULT;
            boolean onOff = (Boolean) newValue;
            shiftSession.session.setEnabled(onOff);
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148237, rootKey);
            FragmentActivity activity = requireActivity();
            PreferenceGroup screen = getPreferenceScreen();
            // Order 0 puts the main switch first; the two other preferences are given orders 1 and
            // 2 below, fixing their relative order on screen.
            Preference preference = new SwitchSettingS(activity).createPreference();
            preference.setOrder(0);
            screen.addPreference(preference);
            preference.setOnPreferenceChangeListener(new PreferenceDispatcher(13));
            Preferences$_SeekAndSwitchPreferenceWrapper._Preference seekAndSwitchPref =
                (Preferences$_SeekAndSwitchPreferenceWrapper._Preference) new VolumeSwitchPreference(activity).createPreference();
            // The wrapper's switch and its inner seek bar get separate listeners. The seek bar may
            // be absent, so its listener is attached only when the field is non-null.
            seekAndSwitchPref.setOnPreferenceChangeListener(new PreferenceDispatcher(14));
            PreferenceDispatcher seekListener = new PreferenceDispatcher(15);
            Preference seekPref = seekAndSwitchPref.seekBarPreference;
            if (seekPref != null) {
                seekPref.setOnPreferenceChangeListener(seekListener);
            }

            screen.addPreference(seekAndSwitchPref);
            // Depends on the main switch's key, so the preference is disabled while the switch is
            // off; setShouldDisableView makes that disabled state visible in its view.
            seekAndSwitchPref.setDependency(preference.getKey());
            seekAndSwitchPref.setShouldDisableView(true);
            seekAndSwitchPref.setOrder(1);
            // The editor link comes from the resource; requireNonNull turns a missing key into an
            // immediate NullPointerException here rather than a later failure.
            Preference carShiftLightEdit = findPreference(getString(2131952538));
            Objects.requireNonNull(carShiftLightEdit);
            setupDoubleArrowTitleOnPreference(carShiftLightEdit);
            carShiftLightEdit.setDependency(preference.getKey());
            carShiftLightEdit.setOrder(2);
        }
    }

    /**
     * Engine settings of the current profile. Two values are tracked by hash code so that onPause
     * can tell whether either changed while the screen was open and notify the service only then.
     */
    @Keep
    public static class CarEngineFragment extends DoubleArrowTitleFragment {
        /**
         * Sum of both hashes at creation or at the last notification; onPause compares the current
         * sum with it.
         */
        private int lastHash;
        /**
         * Slot 0 holds the engine code's hash and slot 1 the engine features' hash; both are
         * seeded in onCreatePreferences and replaced by the matching change handlers.
         */
        private final int[] hashes = new int[2];

        /**
         * Reloads ParameterRegistry for the current profile id and adapter type, using the
         * application object as context.
         */
        public static void applyEngineParameters(ProtocolBase connection) {
            ParameterRegistry.load(MapsHelper.app, CarProfileManager.profileId, AdapterType.current);
        }

        /**
         * Stores the parsed value in HandlerSetup.counter; text that is not an int throws
         * NumberFormatException.
         */
        public static boolean onIntSettingChanged(Preference preference, Object newValue) {
            HandlerSetup.counter = Integer.parseInt(newValue.toString());
            return true;
        }

        /**
         * Only records the hash of the new value; no other work happens until onPause sees a
         * changed sum.
         */
        public static boolean onEngineCodeChanged(CarEngineFragment fragment, Preference preference, Object newValue) {
            fragment.hashes[0] = newValue.hashCode();
            return true;
        }

        public static boolean onEngineFlagChanged(Preference preference, Object newValue) {
            android.support.v4.media.session.b_2.r(2131952506, newValue);
            return true;
        }

        public static boolean onEngineOptionChanged(Preference preference, Object newValue) {
            android.support.v4.media.session.b_2.r(2131952510, newValue);
            return true;
        }

        /**
         * Records the hash, then switches ConfigSync on or off depending on whether the chosen set
         * contains a given resource string. The value must be a StringResourceSet.
         */
        public static boolean onEngineFeaturesChanged(CarEngineFragment fragment, Preference preference, Object newValue) {
            fragment.hashes[1] = newValue.hashCode();
            ConfigSync.INSTANCE.applyEnabled(((StringResourceSet) newValue).hasResourceString(2131952989));
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148231, rootKey);
            FragmentActivity activity = requireActivity();
            String profileId = CarProfileManager.profileId;
            PreferenceGroup preferenceScreen = getPreferenceScreen();
            Preference preference = new CounterPreference(activity, profileId).createPreference();
            preferenceScreen.addPreference(preference);
            preference.setOnPreferenceChangeListener(new PreferenceDispatcher(9));
            BillingPreference engineCode = new EngineCodePreference(activity, profileId);
            // The initial hash comes from the stored value before the preference exists; getValue
            // must return a String here.
            this.hashes[0] = ((String) engineCode.getValue()).hashCode();
            Preference engineEditor = engineCode.createPreference();
            preferenceScreen.addPreference(engineEditor);
            // Unlike the single-argument dispatchers, this one carries the fragment instance so
            // its handler can write the fragment's hashes.
            engineEditor.setOnPreferenceChangeListener(new PreferenceChangeDispatcher(this, 0));
            Preference engineFlags = new EngineFlagPreference(activity, profileId).createPreference();
            preferenceScreen.addPreference(engineFlags);
            engineFlags.setOnPreferenceChangeListener(new PreferenceDispatcher(10));
            // Engine options are offered only when the adapter type is OBD2$ELM327.
            if (AdapterType.current == AdapterType.OBD2$ELM327) {
                Preference engineOptions = new EngineOptionPreference(activity, profileId).createPreference();
                preferenceScreen.addPreference(engineOptions);
                engineOptions.setOnPreferenceChangeListener(new PreferenceDispatcher(11));
            }
            BillingPreference engineFeatures = new Profile$Manager$PrefEngineFeatures(activity, profileId);
            this.hashes[1] = ((StringResourceSet) engineFeatures.getValue()).hashCode();
            Preference engineFeaturesPref = engineFeatures.createPreference();
            preferenceScreen.addPreference(engineFeaturesPref);
            engineFeaturesPref.setOnPreferenceChangeListener(new PreferenceChangeDispatcher(this, 1));

            // Baseline for onPause: if neither value is edited, the sum is unchanged and nothing
            // is sent.
            int[] hashes = this.hashes;
            lastHash = hashes[0] + hashes[1];
        }

        /**
         * Compares the sum of both hashes with the baseline. When they differ, the baseline is
         * updated first and a callback is sent through a ServiceBinding, so a second pause without
         * edits sends nothing. Changing a value and then restoring it also sends nothing, because
         * the sum returns to the baseline.
         */
        @Override
        public void onPause() {
            super.onPause();
            int[] hashCodes = this.hashes;
            int hash = hashCodes[0] + hashCodes[1];
            if (lastHash != hash) {
                lastHash = hash;
                MelmezaApp application = MapsHelper.app;
                new ServiceBinding(application, 3).send(new ServiceCallback(new PreferenceDispatcher(8), 0));
            }
        }
    }

    /**
     * ECU parameter screen: a switch and a seek-bar switch inserted into one category, with the
     * switch-enabled preference removed for two adapter types.
     */
    @Keep
    public static class CarEcuParamsPreferenceFragment extends DoubleArrowTitleFragment {
        /**
         * Stores the switch state in ParameterRegistry.ready; the value must be a Boolean.
         */
        public static boolean onEnabledChanged(Preference preference, Object newValue) {
            ParameterRegistry.ready = (Boolean) newValue;
            return true;
        }

        /**
         * Stores the seek bar's Float as the gauge scale.
         */
        public static boolean onScaleChanged(Preference preference, Object newValue) {
            ParameterRegistry.gauge.scale = (Float) newValue;
            return true;
        }

        /**
         * Passes the switch state to the gauge's setEnabled.
         */
        public static boolean onSwitchChanged(Preference preference, Object newValue) {
            ParameterRegistry.gauge.setEnabled((Boolean) newValue);
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148236, rootKey);
            setupDoubleArrowTitleOnPreference(2131953034);
            setupDoubleArrowTitleOnPreference(2131953032);
            PreferenceGroup prefCat = (PreferenceCategory) findPreference(getString(2131953027));
            Objects.requireNonNull(prefCat);
            FragmentActivity activity = requireActivity();
            Preference switchSetting = new SwitchSettingV(activity).createPreference();
            // Explicit orders 0 and 1 keep the generated switch above the generated scale
            // preference within the category.
            switchSetting.setOrder(0);
            prefCat.addPreference(switchSetting);
            switchSetting.setOnPreferenceChangeListener(new PreferenceDispatcher(5));

            Preference scaleSetting = new SeekAndSwitchWrapperB(activity).createPreference();
            scaleSetting.setOrder(1);
            prefCat.addPreference(scaleSetting);
            scaleSetting.setOnPreferenceChangeListener(new PreferenceDispatcher(6));
            // The same object is cast to reach its inner seek bar, which gets its own listener;
            // the wrapper's own listener handles the switch part.
            Preferences$_SeekAndSwitchPreferenceWrapper._Preference seekAndSwitchPref =
                (Preferences$_SeekAndSwitchPreferenceWrapper._Preference) scaleSetting;
            PreferenceDispatcher scaleListener = new PreferenceDispatcher(7);
            Preference seekPref = seekAndSwitchPref.seekBarPreference;
            if (seekPref != null) {
                seekPref.setOnPreferenceChangeListener(scaleListener);
            }

            // For AdapterType.HTS$ECTUNE and AdapterType.HONDATA the preference retitled at the
            // start is removed from the second category, so it does not show for these adapters.
            if (AdapterType.current == AdapterType.HTS$ECTUNE || AdapterType.current == AdapterType.HONDATA) {
                PreferenceGroup prefCat2 = (PreferenceCategory) findPreference(getString(2131952936));
                Objects.requireNonNull(prefCat2);
                Preference switchEnabledPref = findPreference(getString(2131953034));
                Objects.requireNonNull(switchEnabledPref);
                prefCat2.removePreference(switchEnabledPref);
            }
        }
    }

    /**
     * Shows a custom layout rather than a preference list. The controller built in onCreateView
     * receives the fragment, the id "BAT", false and the layout; onCreatePreferences adds nothing.
     */
    @Keep
    public static class CarEcuParamsRangeConfigFragment extends DoubleArrowTitleFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup mainLayout = (ViewGroup) inflater.inflate(2131558597, container, false);
            new ParameterConfigController(this, "BAT", false, mainLayout);
            return mainLayout;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }
    }

    /**
     * Shows a queue configuration layout. configWrapper is only set by attachConfigWrapper, so
     * getConfigWrapper returns null until that has run.
     */
    @Keep
    public static class CarEcuParamsQueueConfigFragment extends DoubleArrowTitleFragment {
        private QueueConfigWrapper configWrapper;

        public static void attachConfigWrapper(CarEcuParamsQueueConfigFragment fragment, View view, ProtocolBase connection) {
            fragment.configWrapper = new QueueConfigWrapper(view, connection);
        }

        public static QueueConfigWrapper getConfigWrapper(CarEcuParamsQueueConfigFragment fragment) {
            return fragment.configWrapper;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The menu provider is bound to this fragment's lifecycle, so its items are removed
            // when the fragment is destroyed.
            requireActivity().addMenuProvider(new CarEcuParamsMenuProvider(this), this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = requireContext();
            View mainLayout = QueueConfigWrapper.inflate(inflater, container);
            // The inflated layout is handed to the callback sent through the service binding, so
            // work done when the service answers can still reach the view after this method has
            // returned.
            new ServiceBinding(context, 3).send(new DispatchingCallback(28, this, mainLayout));
            return mainLayout;
        }
    }

    @Keep
    public static class CarEcuDtcPreferenceFragment extends DoubleArrowTitleFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148233, rootKey);
            setupDoubleArrowTitleOnPreference(2131952955);
            PreferenceGroup prefscreen = getPreferenceScreen();
            Context context = requireContext();
            // A switch preference is appended after those loaded from the resource.
            prefscreen.addPreference(new SecondarySwitchSetting(context).createPreference());
        }
    }

    /**
     * List screen whose items are managed by the presenter built in onCreateRecyclableItemManager.
     */
    @Keep
    public static class CarEcuDtcManagementPreferenceFragment extends RecyclableItemFragment {
        @Override
        public void onCreateRecyclableItemManager(Fragment fragment, View view) {
            new CarEcuDtcPresenter(this, fragment, view);
        }
    }

    /**
     * Advanced screen: error and debug switches, plus an on-top switch that controls theme and
     * accent lists.
     */
    @Keep
    public static class AdvancedPreferenceFragment extends DoubleArrowTitleFragment {
        private void addMyExtraPreferences(PreferenceCategory prefCat) {
            throw new RuntimeException("Build not debug");
        }

        /**
         * Acts only when the new value is false. sendBroadcastSync runs the local receivers of
         * "obdDmFinish" before it returns, and only then is the polling priority lowered.
         */
        public static void onFinishLogging(Object newValue, ProtocolBase connection) {
            if (!(Boolean) newValue) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MapsHelper.app);
                broadcastManager.sendBroadcastSync(new Intent("obdDmFinish"));
                Polling.priority = SignalLevel.LOW;
                String ecuName = EcuManager.ecuName;
            }
        }

        /**
         * Wraps the new value in a listener adapter and sends it through a service binding; always
         * accepts the change.
         */
        private static boolean onExtraChanged(Preference preference, Object newValue) {
            ServiceBinding connector = new ServiceBinding(preference.getContext(), 3);
            connector.send(new ServiceCallback(new ListenerAdapter(newValue, 19), 0));
            return true;
        }

        /**
         * Forwards the switch state to the service as a flag setter; the value must be a Boolean.
         */
        public static boolean onLoggingToggled(Preference preference, Object newValue) {
            ServiceBinding connector = new ServiceBinding(preference.getContext(), 3);
            boolean enabled = (Boolean) newValue;
            connector.send(new ServiceFlagSetter(enabled));
            return true;
        }

        /**
         * Both this method and onDelayChanged send an IntSetter to the service, told apart by the
         * second argument: 0 here, 1 for the delay. Text that is not an int throws.
         */
        public static boolean onIntervalChanged(Preference preference, Object newValue) {
            ServiceBinding connector = new ServiceBinding(preference.getContext(), 3);
            int intervalMillis = Integer.parseInt(newValue.toString());
            connector.send(new IntSetter(intervalMillis, 0));
            return true;
        }

        public static boolean onDelayChanged(Preference preference, Object newValue) {
            ServiceBinding connector = new ServiceBinding(preference.getContext(), 3);
            int delaySeconds = Integer.parseInt(newValue.toString());
            connector.send(new IntSetter(delaySeconds, 1));
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148228, rootKey);
            PreferenceGroup errorDebugPref = (PreferenceCategory) findPreference(getString(2131952934));
            Objects.requireNonNull(errorDebugPref);
            FragmentActivity activity = requireActivity();
            // The debug switch is appended to the error and debug category from the resource.
            errorDebugPref.addPreference(new BooleanSwitchPreference(activity).createPreference());

            PreferenceGroup customSettingsCategory = (PreferenceCategory) findPreference(getString(2131951845));
            Objects.requireNonNull(customSettingsCategory);
            Preference onTopCheckboxPref = new SecondarySwitchPreference(activity).createPreference();
            customSettingsCategory.addPreference(onTopCheckboxPref);
            onTopCheckboxPref.setOnPreferenceChangeListener(new ServiceDispatcher(28));
            Preference themePref = new ThemeListPreference(activity).createPreference();
            customSettingsCategory.addPreference(themePref);
            // Theme and accent both depend on the on-top switch's key, so they are disabled while
            // it is off; each has its own listener.
            themePref.setDependency(onTopCheckboxPref.getKey());
            themePref.setOnPreferenceChangeListener(new ServiceDispatcher(29));
            Preference accentPref = new AccentListPreference(activity).createPreference();
            customSettingsCategory.addPreference(accentPref);
            accentPref.setDependency(onTopCheckboxPref.getKey());
            accentPref.setOnPreferenceChangeListener(new PreferenceDispatcher(0));
        }
    }

    /**
     * Lists trip monitors and lets each be bound to a car profile. Profile ids and names are built
     * once into the fragment arguments, and monitors are reset on pause if any binding changed.
     */
    @Keep
    public static class DashTripMonFragment extends RecyclableItemFragment {
        /**
         * Set by markProfileBindingChanged; onPause clears it after resetting, so many binding
         * changes lead to one reset.
         */
        private boolean profileBindingChanged;

        public static void markProfileBindingChanged(DashTripMonFragment fragment) {
            fragment.profileBindingChanged = true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Context context = requireContext();
            // Profile ids and names for the profile select dialog, with an empty entry first
            CarPreferenceFactory profiles = new CarPreferenceFactory(context);
            Set<String> preferences = profiles.keys;
            String[] profileIds;
            String[] profileNames;
            // A null key set gives empty arrays, so both lists still end up holding just the empty
            // entry added below.
            if (preferences == null) {
                profileIds = new String[0];
                profileNames = new String[0];
            } else {
                profileIds = preferences.toArray(new String[0]);
                // ProfileBindDialogFragment pairs the two arrays by index, so getValues must
                // return one name per id, in the order of the ids passed.
                profileNames = profiles.getValues(profileIds);
            }
            // Grows both arrays by one and shifts every element right by one place. arraycopy
            // handles the overlapping ranges as if through a temporary copy. Example: ids [a, b]
            // become [a, b, null], then [a, a, b], and slot 0 is overwritten next.
            profileIds = Arrays.copyOf(profileIds, profileIds.length + 1);
            profileNames = Arrays.copyOf(profileNames, profileNames.length + 1);
            System.arraycopy(profileIds, 0, profileIds, 1, profileIds.length - 1);
            System.arraycopy(profileNames, 0, profileNames, 1, profileNames.length - 1);
            // An empty id stands for no bound profile and always sits at position 0, with a
            // display name from resources.
            profileIds[0] = "";
            profileNames[0] = getString(2131952101);
            // Stored as arguments so the dialog can read them from the same bundle that
            // showForMonitor extends with the monitor id.
            Bundle arguments = new Bundle();
            arguments.putStringArray("profileIds", profileIds);
            arguments.putStringArray("profileNames", profileNames);
            setArguments(arguments);
        }

        @Override
        public void onCreateRecyclableItemManager(Fragment fragment, View view) {
            new DashTripMonProfileList(this, fragment, view);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reuses the list layout from RecyclableItemFragment, then makes one of its text views
            // visible and fills it with a format string joined to a note by ": ".
            View listView = super.onCreateView(inflater, container, savedInstanceState);
            TextView textView = (TextView) listView.findViewById(2131361908);
            textView.setVisibility(View.VISIBLE);
            String format = getString(2131952828);
            String note = getString(2131951741);
            com.bumptech.glide.c_2.m(textView, 2131951767, format + ": " + note);
            return listView;
        }

        /**
         * The reset covers the current profile id, and it runs only after some binding changed
         * during this visit.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (profileBindingChanged) {
                profileBindingChanged = false;
                MonitorManager.resetMonitors(MapsHelper.app, CarProfileManager.profileId);
            }
        }

        /**
         * Dialog with a spinner of profiles. Picking a position other than the bound one posts a
         * fragment result naming the monitor and the chosen profile id, then closes.
         */
        public static class ProfileBindDialogFragment extends ThemedDialog implements AdapterView.OnItemSelectedListener {
            /**
             * Spinner position of the bound profile. onItemSelected ignores a selection equal to
             * it, which also skips the callback the spinner makes for its initial selection.
             */
            public int selectedIndex;

            /**
             * Writes the monitor id and its currently bound profile into the parent fragment's own
             * arguments, which already hold the profile lists, and shows the dialog with that
             * bundle. The same bundle is reused, so each call overwrites the previous monitor's
             * entries.
             */
            public static void showForMonitor(Fragment fragment, String monitorId) {
                FragmentActivity activity = fragment.requireActivity();
                Bundle arguments = fragment.requireArguments();
                arguments.putString("idMonitor", monitorId);
                arguments.putString("idBoundProfile", (String) new UnitStringPref(activity, monitorId).getValue());
                com.bumptech.glide.c_2.n(activity, ProfileBindDialogFragment.class, arguments);
            }

            @Override
            public final AlertDialog.Builder createBuilder() {
                Context context = requireContext();
                View inflate = View.inflate(context, 2131558645, null);
                BaseBundle arguments = requireArguments();
                String[] profileIds = arguments.getStringArray("profileIds");
                Objects.requireNonNull(profileIds);
                String[] profileNames = arguments.getStringArray("profileNames");
                Objects.requireNonNull(profileNames);

                int length = profileIds.length;
                // Each id and name becomes one spinner item; profileNames is read at every index
                // of profileIds, so it must be at least as long.
                ItemKey[] items = new ItemKey[length];
                for (int i = 0; i < length; ++i) {
                    items[i] = new ItemKey(profileIds[i], profileNames[i]);
                }
                // Defaults to position 0, the empty entry. String.equals returns false for a null
                // argument, so a null bound id, or one not in the list, also leaves 0.
                selectedIndex = 0;
                String boundProfileId = arguments.getString("idBoundProfile");
                for (int i = 0; i < profileIds.length; ++i) {
                    if (profileIds[i].equals(boundProfileId)) {
                        selectedIndex = i;
                        break;
                    }
                }
                ArrayAdapter<ItemKey> adapter = new ArrayAdapter<>(
                    context, android.R.layout.simple_list_item_1, items);
                Spinner spinner = (Spinner) inflate.findViewById(2131362492);
                spinner.setAdapter(adapter);
                spinner.setSelection(selectedIndex);
                spinner.setOnItemSelectedListener(this);
                // The base builder's settings are kept and the inflated spinner layout becomes the
                // dialog's view.
                return super.createBuilder().setView(inflate);
            }

            @Override
            public final void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Example: the bound profile sits at position 2; choosing position 3 posts a
                // result with "m" set to the monitor id and "p" set to item 3's id, while choosing
                // 2 again does nothing.
                if (selectedIndex != position) {
                    Bundle result = new Bundle();
                    // The result holds an empty-valued marker key, the monitor id under "m" and
                    // the profile id under "p", posted under the shared request key to the parent
                    // fragment manager.
                    result.putString("onProfileBondChanged", "");
                    String monitorId = requireArguments().getString("idMonitor");
                    Objects.requireNonNull(monitorId);
                    result.putString("m", monitorId);
                    result.putString("p", ((ItemKey) parent.getAdapter().getItem(position)).first);
                    getParentFragmentManager().setFragmentResult("fragmentResultRequestKey", result);
                    // Dismissing right after posting means each dialog posts at most one result.
                    dismiss();
                }
            }

            @Override
            public final void onNothingSelected(AdapterView parent) {
            }
        }
    }

    /**
     * Editor for acceleration speed bases and their start and end combinations. Rows are built
     * from SensorHub.INSTANCE; edits change only the views and set dirty flags, and onPause writes
     * the differences to stored settings and reloads SensorHub from them.
     */
    @Keep
    public static class DashAccelFragment extends DoubleArrowTitleFragment {
        /**
         * Containers of the combination rows and speed rows; row tags and child view tags hold the
         * data that onPause collects.
         */
        private ViewGroup comboGroup;
        private PairListSetting comboMgr;
        /**
         * Dirty flags. onPause does nothing unless one is set and rewrites only the list whose
         * flag is set.
         */
        private boolean combosChanged;
        private boolean speedBasesChanged;
        private ViewGroup speedGroup;
        private ThresholdSetting speedMgr;
        /**
         * Counter for placeholder labels of speed bases added on this screen; each new one is
         * labelled "new" followed by the counter, and onPause swaps that label for a stored one.
         */
        private int tmpId;
        private final View.OnClickListener onComboDeleteListener = new DashAccelClickListener(this, 1);
        private final View.OnClickListener onSpeedBaseDeleteListener = new DashAccelRowClickListener(this);
        private final View.OnClickListener onComboMoveListener = new DashAccelMoveClickListener(this);

        /**
         * Orders by value through an int cast of the difference, so values less than 1 apart
         * compare as equal. Example: 50.7 against 50.2 gives 0.
         */
        public static int compareSpeedBases(Threshold a, Threshold b) {
            return (int) (a.value - b.value);
        }

        /**
         * Hides the keyboard of the speed input field, found through the root view; the text
         * itself is left as it is.
         */
        public static void clearSpeedInput(View input) {
            UiUtils.hideKeyboard(input.getRootView().findViewById(2131362414));
        }

        /**
         * These static methods let the listener classes reach the fragment's private fields and
         * methods.
         */
        public static void onAddSpeedClicked(DashAccelFragment fragment, View input) {
            fragment.addSpeedFromInput(input);
        }

        public static void onComboDeleteClicked(DashAccelFragment fragment, View row) {
            fragment.promptRemoveCombination(row);
        }

        public static void onSpeedDeleteClicked(DashAccelFragment fragment, View row) {
            fragment.promptToRemove(row, "removeSpeed");
        }

        public static void onRemoveResult(DashAccelFragment fragment, String rowTag, String resultKey, Bundle result) {
            fragment.handleRemoveResult(rowTag, resultKey, result);
        }

        public static void setTmpId(DashAccelFragment fragment, int val) {
            fragment.tmpId = val;
        }

        public static void addCombination(DashAccelFragment fragment, ValuePair combo) {
            fragment.addNewCombination(combo);
        }

        public static Threshold[] comboSpeedsAt(DashAccelFragment fragment, int position) {
            return fragment.getComboSpeeds(position);
        }

        public static PairListSetting getComboMgr(DashAccelFragment fragment) {
            return fragment.comboMgr;
        }

        public static int getTmpId(DashAccelFragment fragment) {
            return fragment.tmpId;
        }

        public static void setCombosChanged(DashAccelFragment fragment) {
            fragment.combosChanged = true;
        }

        public static ViewGroup getComboGroup(DashAccelFragment fragment) {
            return fragment.comboGroup;
        }

        /**
         * Collects the Threshold tags of all speed rows in row order, sorts them with the
         * comparator and sets the same adapter on both spinners of the new-combination form. It
         * must run after every add or removal of a speed row so the spinners offer the current
         * list.
         */
        private void rebuildSpeedSpinners() {
            View rootView = speedGroup.getRootView();
            // Update the speed base spinners of the new combination row
            ArrayAdapter adapter = new ArrayAdapter<>(
                rootView.getContext(), android.R.layout.simple_spinner_dropdown_item,
                getList(speedGroup, 2131362585));
            adapter.sort(new OrderComparator(7));
            View comboView = (ViewGroup) rootView.findViewById(2131361809);
            ((Spinner) comboView.findViewById(2131362311)).setAdapter(adapter);
            ((Spinner) comboView.findViewById(2131362253)).setAdapter(adapter);
        }

        /**
         * The row's tag serves both as the text shown in the confirmation and as the key to find
         * the row again when the answer arrives; the result key says which list to edit.
         */
        private void promptToRemove(View row, String resultKey) {
            String rowTag = (String) row.getTag();
            YesNoDialog.showWithListener(requireActivity(), getString(2131952157, rowTag),
                resultKey, new MultiCallback(0, this, rowTag));
        }

        /**
         * Removes the row whose tag matches and sets that list's dirty flag; any other result key
         * changes nothing. Removing a speed also rebuilds the spinners so it can no longer be
         * picked for a new combination.
         */
        private void handleRemoveResult(String rowTag, String resultKey, Bundle result) {
            switch (resultKey) {
                case "removeSpeed":
                    speedBasesChanged = true;
                    speedGroup.removeView(speedGroup.findViewWithTag(rowTag));
                    rebuildSpeedSpinners();
                    break;
                case "removeCombination":
                    combosChanged = true;
                    comboGroup.removeView(comboGroup.findViewWithTag(rowTag));
                    break;
            }
        }

        /**
         * The delete button sits two levels below the row, so its grandparent is the view that
         * carries the row tag.
         */
        private void promptRemoveCombination(View button) {
            promptToRemove((View) button.getParent().getParent(), "removeCombination");
        }

        /**
         * Empty input is ignored. Text that is not a number in the km/h unit shows a toast with
         * the error. The raw text is compared with each speed row's tag, its Threshold display
         * text, and a match shows a toast instead of adding. Example: with tmpId 3, input "80"
         * adds a row labelled new3, tmpId becomes 4, the field is cleared and speedBasesChanged is
         * set.
         */
        private void addSpeedFromInput(View button) {
            EditText userInput = (EditText) button.getRootView().findViewById(2131362414);
            String inputString = userInput.getText().toString();
            if (!inputString.isEmpty()) {
                try {
                    float speed = Units.kphUnit.parse(inputString);
                    for (int i = 0; i < speedGroup.getChildCount(); ++i) {
                        if (speedGroup.getChildAt(i).getTag().equals(inputString)) {
                            UiUtils.toast(button.getContext().getString(2131952838), true);
                            return;
                        }
                    }
                    UiUtils.hideKeyboard(userInput);
                    String id = String.valueOf(tmpId++);
                    addNewSpeed(new Threshold("new" + id, speed));
                    rebuildSpeedSpinners();
                    userInput.setText("");
                    userInput.clearFocus();
                    speedBasesChanged = true;
                } catch (NumberFormatException e) {
                    UiUtils.toast(getString(2131952728, e.getLocalizedMessage()), true);
                }
            }
        }

        /**
         * Reads the start and end Threshold tags from the combination row at the index; the index
         * must lie within comboGroup's children.
         */
        private Threshold[] getComboSpeeds(int index) {
            ViewGroup comboView = (ViewGroup) comboGroup.getChildAt(index);
            Threshold startSpeed = (Threshold) comboView.findViewById(2131362312).getTag();
            Threshold endSpeed = (Threshold) comboView.findViewById(2131362254).getTag();
            return new Threshold[]{startSpeed, endSpeed};
        }

        /**
         * Collects the tag of the given child view of each row, in row order, with an unchecked
         * cast; a wrong T only fails where an element is used. onPause relies on this order for
         * the combination order.
         */
        private <T> ArrayList<T> getList(ViewGroup group, int viewId) {
            ArrayList<T> objects = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); ++i) {
                @SuppressWarnings("unchecked")
                T object = (T) group.getChildAt(i).findViewById(viewId).getTag();
                objects.add(object);
            }
            return objects;
        }

        /**
         * The row's tag is the display text, used for duplicate checks and for finding the row on
         * removal; the delete view's tag is the Threshold itself, which getList collects.
         */
        private void addNewSpeed(Threshold speed) {
            View row = View.inflate(speedGroup.getContext(), 2131558429, null);
            String translatedSpeed = speed.toString();
            row.setTag(translatedSpeed);
            ((TextView) row.findViewById(2131362587)).setText(translatedSpeed);

            View view = row.findViewById(2131362585);
            view.setTag(speed);
            view.setOnClickListener(onSpeedBaseDeleteListener);
            speedGroup.addView(row);
        }

        /**
         * The row tag is the combination name. The two text views carry their Threshold, read back
         * by getComboSpeeds, and the delete and both move buttons carry the ValuePair, which
         * onPause collects from the delete button.
         */
        private void addNewCombination(ValuePair combination) {
            View row = View.inflate(comboGroup.getContext(), 2131558431, null);
            row.setTag(combination.getName());

            View lowerSpeedText = row.findViewById(2131362312);
            Threshold lowerSpeed = combination.start;
            lowerSpeedText.setTag(lowerSpeed);
            ((TextView) lowerSpeedText).setText(lowerSpeed.toString());

            View upperSpeedText = row.findViewById(2131362254);
            Threshold higherSpeed = combination.end;
            upperSpeedText.setTag(higherSpeed);
            ((TextView) upperSpeedText).setText(higherSpeed.toString());

            View button = row.findViewById(2131362036);
            button.setTag(combination);
            button.setOnClickListener(onComboDeleteListener);
            button = row.findViewById(2131362038);
            button.setTag(combination);
            button.setOnClickListener(onComboMoveListener);
            button = row.findViewById(2131362037);
            button.setTag(combination);
            button.setOnClickListener(onComboMoveListener);

            comboGroup.addView(row);
        }

        /**
         * Creates the managers when the fragment is built; onPause creates fresh ones with the
         * application context for writing.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Context context = requireContext();
            speedMgr = new ThresholdSetting(context);
            comboMgr = new PairListSetting(context);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mainLayout = inflater.inflate(2131558428, container, false);

            comboGroup = (ViewGroup) mainLayout.findViewById(2131362589);
            speedGroup = (ViewGroup) mainLayout.findViewById(2131362586);

            // Rows follow the order of SensorHub's current arrays at the time the view is created.
            Threshold[] speeds = SensorHub.INSTANCE.thresholds;
            for (Threshold speed : speeds) {
                addNewSpeed(speed);
            }

            ValuePair[] combos = SensorHub.INSTANCE.pairs;
            for (ValuePair combination : combos) {
                addNewCombination(combination);
            }

            // The spinners are built only after all speed rows exist, so they offer every speed.
            rebuildSpeedSpinners();
            // The two headers each get a format string with a label and the current km/h unit
            // string inserted.
            int[] resIds = {2131952843, 2131952842};
            int[] ids = {2131362590, 2131362588};
            for (int i = 0; i < 2; ++i) {
                ((TextView) mainLayout.findViewById(ids[i]))
                    .setText(getString(2131953100, getString(resIds[i]), Units.kphUnit.unit));
            }
            mainLayout.findViewById(2131361809).setOnClickListener(new ActionClickListener(8));
            mainLayout.findViewById(2131361890).setOnClickListener(new DashAccelClickListener(this, 0));
            mainLayout.findViewById(2131361891).setOnClickListener(new DashAccelAddClickListener(this));
            return mainLayout;
        }

        /**
         * Speed bases are saved before combinations, and a stored label is written into the
         * Threshold object itself, so a combination holding that same object stores the new label.
         * Stored speeds and combinations with no matching row are deleted. At the end SensorHub is
         * reloaded from storage and both flags are cleared.
         */
        @Override
        public void onPause() {
            super.onPause();
            boolean speedBasesChanged = this.speedBasesChanged;
            if (speedBasesChanged || combosChanged) {
                SensorHub instance = SensorHub.INSTANCE;
                MelmezaApp application = MapsHelper.app;
                ArrayList<ValuePair> combos = null;
                ArrayList<Threshold> speeds;
                if (speedBasesChanged) {
                    speeds = getList(speedGroup, 2131362585);
                } else {
                    speeds = null;
                }
                if (combosChanged) {
                    combos = getList(comboGroup, 2131362036);
                }
                ThresholdSetting speedSetting = new ThresholdSetting(application);
                PairListSetting comboSetting = new PairListSetting(application);
                if (speeds != null) {
                    Set<String> existingSpeeds = speedSetting.keys;
                    // The labelled continue moves to the next stored key as soon as any row has
                    // that label, so only keys without a matching row are removed.
                    if (existingSpeeds != null) {
                        speedNames:
                        for (String speedName : existingSpeeds) {
                            for (Threshold speed : speeds) {
                                if (speed.label.equals(speedName)) {
                                    continue speedNames;
                                }
                            }
                            speedSetting.removeValues(Collections.singleton(speedName));
                        }
                    }
                    // Store new speed bases under freshly generated labels
                    for (Threshold speed : speeds) {
                        // A label containing "new" marks a speed added on this screen; stored
                        // labels must not contain that text, or they would be saved again under a
                        // new label.
                        if (speed.label.contains("new")) {
                            String label = speed.label = speedSetting.nextLabel();
                            new ThresholdPreference(application, label).trySetValue(String.valueOf(speed.value));
                        }
                    }
                }
                if (combos != null) {
                    Set<String> existingPairs = comboSetting.keys;
                    if (existingPairs != null) {
                        comboNames:
                        for (String comboName : existingPairs) {
                            for (ValuePair combo : combos) {
                                if (combo.name.equals(comboName)) {
                                    continue comboNames;
                                }
                            }
                            comboSetting.removeValues(Collections.singleton(comboName));
                        }
                    }
                    // New combinations get a fresh id and store their start and end labels;
                    // existing ones keep their name and are refreshed. comboIds follows row order.
                    int size = combos.size();
                    String[] comboIds = new String[size];
                    for (int i = 0; i < size; ++i) {
                        ValuePair combo = combos.get(i);
                        if (combo.name.contains("new")) {
                            String comboId = comboSetting.nextLabel();
                            comboIds[i] = comboId;
                            new SecondaryValuePreference(application, comboId).trySetValue(combo.start.label);
                            new PrimaryValuePreference(application, comboId).trySetValue(combo.end.label);
                        } else {
                            comboIds[i] = combo.name;
                            combo.refresh(application);
                        }
                    }
                    // Persist the display order of the combinations
                    for (int i = 0; i < size; ++i) {
                        String comboId = comboIds[i];
                        int id = Integer.parseInt(comboId);
                        BillingPreference orderPreference = new IntegerPreference(application, comboId, i);
                        if (id != i || ((Integer) orderPreference.getValue()).intValue() != i) {
                            orderPreference.trySetValue(i);
                        }
                    }
                }
                // Under SensorHub's lock the arrays are emptied and each old speed's pair list
                // cleared before reloading, so code that holds the same lock never sees old and
                // new entries mixed.
                synchronized (instance.lock) {
                    instance.pairs = new ValuePair[0];
                    for (Threshold speed : instance.thresholds) {
                        speed.pairs.clear();
                    }
                    instance.thresholds = new Threshold[0];
                    ThresholdSetting.loadThresholds(speedSetting, application);
                    PairListSetting.loadPairs(comboSetting, application);
                }
                this.speedBasesChanged = false;
                combosChanged = false;
            }
        }
    }

    /**
     * List of fuel tanks whose items are handled by the adapter built in
     * onCreateRecyclableItemManager; the title is set in the constructor.
     */
    @Keep
    public static class CarFuelTankManagerFragment extends RecyclableItemFragment {
        public CarFuelTankManagerFragment() {
            title = AppUtils.getStringResource(2131952889);
        }

        @Override
        public void onCreateRecyclableItemManager(Fragment fragment, View view) {
            new FuelTankListAdapter(this, fragment, view);
        }

        /**
         * The title is set while the view is created, which is before onResume copies it to the
         * action bar. The tankId argument must be present or requireNonNull throws.
         */
        public static class TankRenameFragment extends RecyclableItemFragment {
            @Override
            public final void onCreateRecyclableItemManager(Fragment fragment, View view) {
                BaseBundle arguments = requireArguments();
                title = getString(2131952906) + " (" + arguments.getString("tankName") + ")";
                String tankId = Objects.requireNonNull(arguments.getString("tankId"));
                new ParameterListAdapter((RecyclableItemFragment) fragment, view, tankId);
            }
        }

        public static class TankSettingsFragment extends DoubleArrowTitleFragment {
            /**
             * Packs tank id, tank name and the multiple-tanks flag into the arguments read by
             * onCreatePreferences.
             */
            public static TankSettingsFragment newInstance(String tankId, String tankName, boolean hasMultipleTanks) {
                Bundle bundle = new Bundle();
                bundle.putString("tankName", tankName);
                bundle.putString("tankId", tankId);
                bundle.putBoolean("hasMultipleTanks", hasMultipleTanks);
                TankSettingsFragment fragment = new TankSettingsFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
                Context context = requireContext();
                BaseBundle arguments = requireArguments();
                title = getString(2131952898, arguments.getString("tankName"));
                String tankId = Objects.requireNonNull(arguments.getString("tankId"));
                setPreferencesFromResource(2132148234, rootKey);
                PreferenceGroup screen = getPreferenceScreen();
                screen.addPreference(new ProfileHolder(context, tankId).createPreference());
                screen.addPreference(new ChangeListener(context, tankId).createPreference());
                BillingPreference parameterPreference = new CarParameterPreference(context, tankId);
                AdapterType adapterType = AdapterType.current;
                Context preferenceContext = (Context) parameterPreference.context;
                Preference preference;
                // For the OBD2$ELM327 and HONDATA adapter types, an empty stored string for the
                // current profile puts a plain preference with a click action in place of the
                // parameter preference; other adapters always get the parameter preference.
                if (adapterType == AdapterType.OBD2$ELM327 || adapterType == AdapterType.HONDATA) {
                    String profileId = CarProfileManager.profileId;
                    // The value is cast to String, and the check reads the current profile, not
                    // the tank.
                    if (((String) new ProfileStringPrefB(preferenceContext, profileId).getValue()).isEmpty()) {
                        preference = new Preference(preferenceContext, null);
                        preference.setTitle(2131952900);
                        preference.setSummary(2131952965);
                        preference.setOnPreferenceClickListener(new PreferenceActionHandler(3));
                    } else {
                        preference = parameterPreference.createPreference();
                    }
                } else {
                    preference = parameterPreference.createPreference();
                }
                screen.addPreference(preference);
                screen.addPreference(new FuelPreference(context, tankId).createPreference());
                // The use conditions are offered only when the profile has more than one tank.
                if (arguments.getBoolean("hasMultipleTanks")) {
                    // Key and title are the same localized string; the entry is retitled after
                    // being added to the screen.
                    Preference renamePreference = new Preference(context, null);
                    String rename = getString(2131952906);
                    renamePreference.setKey(rename);
                    renamePreference.setTitle(rename);
                    renamePreference.setOnPreferenceClickListener(new ListenerAdapter(this, 21));
                    screen.addPreference(renamePreference);
                    setupDoubleArrowTitleOnPreference(renamePreference);
                }
            }
        }
    }

    /**
     * ECU connection screen: paired device, an adapter selector, and adapter-specific extra
     * preferences recorded in extraPreferences so that changing the adapter can remove them.
     */
    @Keep
    public static class CarEcuFragment extends DoubleArrowTitleFragment {
        /**
         * Preferences added for the current adapter; null when none were added or after
         * removeExtraPreferences.
         */
        private Preference[] extraPreferences;

        public CarEcuFragment() {
            title = AppUtils.getStringResource(2131952721);
        }

        /**
         * Turns monitoring on only for ObdKLineConnection; any other connection is left as it is.
         */
        public static void enableMonitoring(ProtocolBase connection) {
            if (connection instanceof ObdKLineConnection) {
                ((ObdKLineConnection) connection).setMonitoring(true);
            }
        }

        /**
         * Shows a non-cancelable confirmation only when the switch turns on; turning it off
         * returns true without a dialog.
         */
        public static boolean onConfirmSwitchChanged(CarEcuFragment fragment, Preference preference, Object newValue) {
            if ((Boolean) newValue) {
                FragmentActivity activity = fragment.requireActivity();
                ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
                dialog.setCancelable(false);
                dialog.showDialogSafely(activity, ConfirmationDialogFragment.class.getName(), false);
            }
            return true;
        }

        /**
         * Accepts only turning on, which also sends a callback to the service. Returning false for
         * off makes the preference keep its old, checked state.
         */
        public static boolean onHobdModeChanged(Preference preference, Object newValue) {
            if ((Boolean) newValue) {
                new ServiceBinding(preference.getContext(), 3).send(new ServiceCallback(new PreferenceDispatcher(1), 1));
                return true;
            }
            return false;
        }

        /**
         * Parses the value as a byte and replaces the shared converter instance; text outside -128
         * to 127, or not a number, throws NumberFormatException.
         */
        public static boolean onBaudRateChanged(Preference preference, Object newValue) {
            HobdProtocol.IgnitionConverter.instance = hobd.ValueConverter.create(HobdProtocol.IgnitionConverter.class,
                Byte.parseByte(newValue.toString()), new PreferenceDispatcher(24), new PreferenceDispatcher(25));
            return true;
        }

        private boolean onElmSelected(Preference preference, Object newValue) {
            Context context = requireContext();
            new ServiceBinding(context, 3).send(new ServiceCallback(null, 0));
            return true;
        }

        /**
         * Always reports the click as handled, so no default click handling follows.
         */
        public static boolean onDeviceClicked(CarEcuFragment fragment, Preference preference) {
            com.bumptech.glide.manager.r_2.m(fragment.requireActivity(), new PreferenceDispatcher(2));
            return true;
        }

        /**
         * AdapterType.valueOf throws for a string that names no constant. A null check result
         * counts as compatible; only true shows the warning and rejects the change. After removal
         * and re-adding of extras, the wrapped original listener must be non-null and its answer
         * becomes this method's answer.
         */
        public static boolean onAdapterTypeChanged(CarEcuFragment fragment, String profileId, FragmentActivity activity,
                Preference.OnPreferenceChangeListener listener, Preference preference, Object newValue) {
            Context context = preference.getContext();
            // Choosing HOBD skips only the compatibility check; the extra preferences are rebuilt
            // for every adapter.
            AdapterType adapterType = AdapterType.valueOf((String) newValue);
            if (!newValue.equals(AdapterType.HOBD.name())) {
                String deviceId = (String) new ProfileStringPrefWithIcon(context, profileId).getValue();
                Boolean incompatible = new DeviceCompatibilityCheck(1)
                    .check(new BracketedDeviceId(deviceId, 1), BooleanSwitchPreference.isEnabled(MapsHelper.app), null);
                if (incompatible != null && incompatible) {
                    showProtocolWarningDialog(fragment.requireActivity(), adapterType.label, deviceId);
                    return false;
                }
            }
            fragment.removeExtraPreferences();
            // Only the first two ordinals have extra preferences; any other adapter leaves the
            // category without extras.
            switch (adapterType.ordinal()) {
                case 0:
                    fragment.addHobdPreferences(activity, profileId);
                    break;
                case 1:
                    fragment.addHtsPreferences(activity);
                    break;
            }
            Objects.requireNonNull(listener);
            return listener.onPreferenceChange(preference, newValue);
        }

        /**
         * Builds a message from the adapter and device names plus extra text; inside
         * SettingsActivity one more paragraph follows two HTML line breaks, as the text is shown
         * by an HTML message dialog under "htmlText".
         */
        public static void showProtocolWarningDialog(FragmentActivity activity, String adapterName, String deviceName) {
            String message = activity.getString(2131952881, adapterName, deviceName,
                com.bumptech.glide.c_2.j(2131951743, 2131952882)
                    + (activity instanceof SettingsActivity ? "<br><br>" + activity.getString(2131952883) : ""));
            Bundle data = new Bundle(1);
            data.putString("htmlText", message);
            com.bumptech.glide.c_2.n(activity, HtmlMessageDialog.class, data);
        }

        /**
         * Adds three preferences to the protocol category and records them in slot order so
         * removeExtraPreferences can take them out again.
         */
        private void addHobdPreferences(Activity activity, String profileId) {
            extraPreferences = new Preference[3];
            PreferenceGroup prefCat = (PreferenceCategory) findPreference(getString(2131952959));
            Objects.requireNonNull(prefCat);
            Preference hobdMode = new EcuHobdPreference(activity, profileId).createPreference();
            hobdMode.setOnPreferenceChangeListener(new PreferenceDispatcher(3));
            prefCat.addPreference(hobdMode);
            extraPreferences[0] = hobdMode;

            Preference baudRate = (Preferences$_ListPreferenceWrapper._Preference) new EngineListPreference(activity, profileId).createPreference();
            baudRate.setOnPreferenceChangeListener(new PreferenceDispatcher(4));
            prefCat.addPreference(baudRate);
            extraPreferences[1] = baudRate;

            Preference confirmSwitch = new SwitchSettingN(activity).createPreference();
            confirmSwitch.setOnPreferenceChangeListener(new CarEcuPreferenceListener(this));
            prefCat.addPreference(confirmSwitch);
            extraPreferences[2] = confirmSwitch;
        }

        /**
         * A single extra: a seek-and-switch whose switch part and inner seek bar get separate
         * listeners; the array is replaced, not extended.
         */
        private void addHtsPreferences(Activity activity) {
            PreferenceGroup prefCat = (PreferenceCategory) findPreference(getString(2131952959));
            Objects.requireNonNull(prefCat);
            Preferences$_SeekAndSwitchPreferenceWrapper._Preference seekAndCountAndOffset =
                (Preferences$_SeekAndSwitchPreferenceWrapper._Preference) new SeekAndSwitchWrapperA(activity).createPreference();
            seekAndCountAndOffset.setOnPreferenceChangeListener(new BooleanPreferenceHandler());
            IntegerValueSetter onOffsetChange = new IntegerValueSetter();
            Preference seekPref = seekAndCountAndOffset.seekBarPreference;
            if (seekPref != null) {
                seekPref.setOnPreferenceChangeListener(onOffsetChange);
            }

            prefCat.addPreference(seekAndCountAndOffset);
            extraPreferences = new Preference[]{seekAndCountAndOffset};
        }

        private void addObd2ElmPreferences(Activity activity) {
            throw new RuntimeException("build not debug");
        }

        /**
         * Removes every recorded preference and clears the array, so a second call does nothing.
         */
        private void removeExtraPreferences() {
            if (this.extraPreferences != null) {
                PreferenceGroup prefCat = (PreferenceCategory) findPreference(getString(2131952959));
                Objects.requireNonNull(prefCat);
                for (Preference preference : this.extraPreferences) {
                    prefCat.removePreference(preference);
                }
                this.extraPreferences = null;
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148230, rootKey);
            setupDoubleArrowTitleOnPreference(2131952933);
            setupDoubleArrowTitleOnPreference(2131952709);
            setupDoubleArrowTitleOnPreference(2131952952);
            String profileId = CarProfileManager.profileId;
            FragmentActivity activity = requireActivity();
            SettingsActivity settingsActivity = (SettingsActivity) activity;

            Preferences$StringPreferenceWrapper.Preference pairedDevice =
                (Preferences$StringPreferenceWrapper.Preference) new ProfileStringPrefWithIcon(activity, profileId).createPreference();
            // Publishes the paired device preference to the activity, which is cast without a
            // check, so this fragment must run inside SettingsActivity.
            settingsActivity.profilePreference = pairedDevice;
            pairedDevice.setOnPreferenceClickListener(new CarEcuPreferenceListener(this));
            Preference category = findPreference(getString(2131952871));
            Objects.requireNonNull(category);
            ((PreferenceCategory) category).addPreference(pairedDevice);

            PreferenceGroup prefCat = (PreferenceCategory) findPreference(getString(2131952956));
            Objects.requireNonNull(prefCat);
            Preference adapterSelect = new OxygenSensorList(activity, profileId).createPreference();
            // The selector's own listener is captured before it is replaced and passed to
            // ConfirmListener, matching the listener parameter of onAdapterTypeChanged, so the
            // original handling still runs after the checks.
            Preference.OnPreferenceChangeListener changeListener = adapterSelect.getOnPreferenceChangeListener();
            adapterSelect.setOnPreferenceChangeListener(new ConfirmListener(this, profileId, activity, changeListener));
            prefCat.addPreference(adapterSelect);

            // The extras for the adapter stored at creation follow the same ordinal choice as
            // onAdapterTypeChanged.
            switch (AdapterType.current.ordinal()) {
                case 0:
                    addHobdPreferences(activity, profileId);
                    break;
                case 1:
                    addHtsPreferences(activity);
                    break;
            }
        }

        /**
         * Non-cancelable confirmation whose positive button is wired by hand in onStart.
         */
        public static class ConfirmationDialogFragment extends ThemedDialog {
            /**
             * Makes onStart wire the button only once, even when the dialog starts again.
             */
            public boolean dialogShown;

            @Override
            public final void onStart() {
                super.onStart();
                if (!dialogShown) {
                    dialogShown = true;
                    Dialog dialog = getDialog();
                    Objects.requireNonNull(dialog);
                    // -1 is AlertDialog's positive button (DialogInterface.BUTTON_POSITIVE).
                    // Setting its click listener after the dialog is shown replaces the default
                    // handler, so a click no longer dismisses the dialog by itself.
                    Button button = ((AlertDialog) dialog).getButton(-1);
                    button.setOnClickListener(new ActionClickListener(7));
                    Lifecycle lifecycle = getLifecycle();
                    ClickHandler handler = new ClickHandler(this, 16);
                    // Keeps the positive button disabled for a short time
                    new UiUtils$ButtonClickDeferrer(lifecycle, button, 10, handler);
                }
            }

            @Override
            public final AlertDialog.Builder createBuilder() {
                // The positive button's listener passed here is replaced once the dialog starts.
                return super.createBuilder()
                    .setIcon(2131231013)
                    .setTitle(2131952158)
                    .setMessage(2131952880)
                    .setPositiveButton(2131952827, new AnimatedItem(2));
            }
        }
    }

    @Keep
    public static class CarEcuProtocolFragment extends Obd1ProtocolUserConfig$FragmentTable {
        /**
         * Only the title is set; the screen's content comes from the parent class.
         */
        public CarEcuProtocolFragment() {
            title = AppUtils.getStringResource(2131952959);
        }
    }

    /**
     * Car settings root: a profile list plus links that are enabled only while a profile exists.
     */
    @Keep
    public static class CarPreferenceFragment extends DoubleArrowTitleFragment {
        public CarPreferenceFragment() {
            title = AppUtils.getStringResource(2131952935);
        }

        /**
         * Enables the linked screens without a check, then lets the original listener decide; with
         * no original listener the change is accepted.
         */
        public static boolean handleProfileChange(CarPreferenceFragment fragment, Preference.OnPreferenceChangeListener listener,
                Preference preference, Object newValue) {
            fragment.validatePreferences(true);
            return listener == null || listener.onPreferenceChange(preference, newValue);
        }

        /**
         * Enables or disables four linked preferences; keys missing from this screen are skipped.
         */
        public void validatePreferences(boolean hasProfile) {
            int[] preferenceIds = {2131952721, 2131953115, 2131952931, 2131952889};
            for (int i = 0; i < 4; ++i) {
                Preference pref = findPreference(getString(preferenceIds[i]));
                if (pref != null) {
                    pref.setEnabled(hasProfile);
                }
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148229, rootKey);
            setupDoubleArrowTitleOnPreference(2131952930);
            PreferenceGroup prefCat = (PreferenceCategory) findPreference(getString(2131952862));
            Objects.requireNonNull(prefCat);

            Context context = requireContext();
            Preference profileMenu = (ListPreference) new Profile$PrefList(context).createPreference();
            Preference.OnPreferenceChangeListener changeListener = profileMenu.getOnPreferenceChangeListener();
            profileMenu.setOnPreferenceChangeListener(new DispatchingCallback(29, this, changeListener));
            profileMenu.setOrder(1);
            Drawable icon = ContextCompat.getDrawable(context, 2131230912);
            profileMenu.setIcon(icon);
            prefCat.addPreference(profileMenu);
        }

        /**
         * The list is refreshed on every start so profiles added or removed on deeper screens show
         * when returning, and the links are enabled only if a profile now exists.
         */
        @Override
        public void onStart() {
            super.onStart();
            Profile$PrefList._Preference preferenceList =
                (Profile$PrefList._Preference) findPreference(getString(2131952438));
            Objects.requireNonNull(preferenceList);
            preferenceList.refresh();
            validatePreferences(CarProfileManager.hasProfile());
        }
    }

    @Keep
    public static class GuiPreferenceFragment extends DoubleArrowTitleFragment {
        @Override
        @SuppressLint("ApplySharedPref")
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148235, rootKey);
            FragmentActivity activity = requireActivity();
            PreferenceGroup screen = getPreferenceScreen();

            // Order 0 places the language list first on the screen; its listener is attached after
            // adding.
            Preference languagePreference = new AppPreferences$Gui$LanguagePreference(activity).createPreference();
            languagePreference.setOrder(0);
            screen.addPreference(languagePreference);
            languagePreference.setOnPreferenceChangeListener(new PreferenceDispatcher(16));

            setupDoubleArrowTitleOnPreference(2131952943);
            setupDoubleArrowTitleOnPreference(2131952941);
            setupDoubleArrowTitleOnPreference(2131952698);
            setupDoubleArrowTitleOnPreference(2131953014);
            setupDoubleArrowTitleOnPreference(2131952856);
        }
    }

    @Keep
    public static class GuiGraphicsFragment extends DoubleArrowTitleFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148234, rootKey);
            FragmentActivity activity = requireActivity();
            PreferenceGroup screen = getPreferenceScreen();
            screen.addPreference(new GraphicsQualityPreference(activity).createPreference());
            screen.addPreference(new AppPreferences$Gui$MotionSmoothingPreference(activity).createPreference());
            screen.addPreference(new GraphicsDetailPreference(activity).createPreference());
        }
    }

    @Keep
    public static class GuiGraphsFragment extends DoubleArrowTitleFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148234, rootKey);
            FragmentActivity activity = requireActivity();
            PreferenceGroup screen = getPreferenceScreen();
            screen.addPreference(new ListPreferenceWithValues(activity).createPreference());
            String profileId = CarProfileManager.profileId;
            screen.addPreference(new CylinderCountPreference(activity, profileId).createPreference());
            screen.addPreference(new SwitchWithSeekBarPreference(activity).createPreference());
            screen.addPreference(new GraphWeightPreference(activity).createPreference());
            screen.addPreference(new SeekBarPercentPreference(activity).createPreference());
        }
    }

    @Keep
    public static class GuiTextFragment extends DoubleArrowTitleFragment {
        /**
         * The seek bar delivers an Integer, which becomes ThrottledRunnable's minimum interval in
         * milliseconds.
         */
        public static boolean onFontSizeChanged(Preference preference, Object newValue) {
            ThrottledRunnable.minIntervalMillis = ((Integer) newValue).intValue();
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148234, rootKey);
            FragmentActivity activity = requireActivity();
            PreferenceGroup screen = getPreferenceScreen();

            // The same preference is cast to reach its inner seek bar; only the seek bar gets a
            // listener, and it is attached only when present.
            Preference preference = new SwitchWithSeekBarOptionPreference(activity).createPreference();
            Preferences$_SeekAndSwitchPreferenceWrapper._Preference seekAndSwitchPref =
                (Preferences$_SeekAndSwitchPreferenceWrapper._Preference) preference;
            PreferenceDispatcher fontSizeListener = new PreferenceDispatcher(17);
            Preference seekPref = seekAndSwitchPref.seekBarPreference;
            if (seekPref != null) {
                seekPref.setOnPreferenceChangeListener(fontSizeListener);
            }
            screen.addPreference(preference);

            Preference preferenceMonospace = new DefaultOnSwitchSettingY(activity).createPreference();
            preferenceMonospace.setOnPreferenceChangeListener(new PreferenceDispatcher(18));
            screen.addPreference(preferenceMonospace);

            screen.addPreference(new DensityFloatSetting(activity).createPreference());
        }
    }

    /**
     * Unit choices by category. The speed and consumption preferences are kept in fields so they
     * can be swapped for fresh instances when another unit changes.
     */
    @Keep
    public static class GuiUnitsFragment extends DoubleArrowTitleFragment {
        /**
         * Current instances on screen; addSpeedPreference and addConsumPreference remove these
         * before adding new ones.
         */
        Preference consumPreference;
        Preference speedPreference;

        public static void addUnitPreferences(GuiUnitsFragment fragment) {
            FragmentActivity activity = fragment.requireActivity();
            fragment.addSpeedPreference(activity);
            fragment.addConsumPreference(activity);
        }

        /**
         * Runs the original listener and ignores its answer, then posts a refresh to the main
         * handler so the rebuild runs after this change callback has returned; always accepts the
         * change.
         */
        public static boolean onUnitSelected(GuiUnitsFragment fragment, Preference.OnPreferenceChangeListener listener,
                Preference preference, Object newValue) {
            Objects.requireNonNull(listener);
            listener.onPreferenceChange(preference, newValue);
            AppUtils.mainHandler.post(new GuiUnitsRunnable(fragment, 1));
            return true;
        }

        public static void refreshConsumPreference(GuiUnitsFragment fragment) {
            fragment.addConsumPreference(fragment.requireActivity());
        }

        /**
         * After the original listener, the bar preference gets a new formatter and is redrawn, and
         * a refresh is posted to run after the callback returns; always accepts.
         */
        public static boolean onUnitChangedRefresh(GuiUnitsFragment fragment, Preference.OnPreferenceChangeListener listener,
                Preference preference, Object newValue) {
            Objects.requireNonNull(listener);
            listener.onPreferenceChange(preference, newValue);
            Preference pref = fragment.findPreference(fragment.getString(2131952574));
            Objects.requireNonNull(pref);
            Preferences$_EditNumberPreferenceWrapper._Preference barPref =
                (Preferences$_EditNumberPreferenceWrapper._Preference) pref;
            barPref.setFormatter(new DefaultUnitSettings());
            barPref.notifyChanged();
            AppUtils.mainHandler.post(new GuiUnitsRunnable(fragment, 0));
            return true;
        }

        /**
         * Same as onUnitChangedRefresh without the posted refresh: only the bar preference is
         * reformatted and redrawn.
         */
        public static boolean onUnitChanged(GuiUnitsFragment fragment, Preference.OnPreferenceChangeListener listener,
                Preference preference, Object newValue) {
            Objects.requireNonNull(listener);
            listener.onPreferenceChange(preference, newValue);
            Preference pref = fragment.findPreference(fragment.getString(2131952574));
            Objects.requireNonNull(pref);
            Preferences$_EditNumberPreferenceWrapper._Preference barPref =
                (Preferences$_EditNumberPreferenceWrapper._Preference) pref;
            barPref.setFormatter(new DefaultUnitSettings());
            barPref.notifyChanged();
            return true;
        }

        /**
         * Java evaluates arguments left to right, so onAddPreference receives the previous
         * instance as the old preference before the field is reassigned to the new one.
         */
        public void addConsumPreference(FragmentActivity activity) {
            onAddPreference(2131953054, consumPreference,
                consumPreference = new UnitCategory(1).unitPreference(activity).createPreference());
        }

        public void addSpeedPreference(FragmentActivity activity) {
            onAddPreference(2131953059, speedPreference, speedPreference = new UnitListPreference(activity).createPreference());
        }

        /**
         * Removes the old instance when there is one and inserts the new one at order 0, so it
         * returns to the top of the category.
         */
        public void onAddPreference(int categoryKey, Preference oldPreference, Preference newPreference) {
            PreferenceGroup category = (PreferenceCategory) findPreference(getString(categoryKey));
            Objects.requireNonNull(category);
            if (oldPreference != null) {
                category.removePreference(oldPreference);
            }
            newPreference.setOrder(0);
            category.addPreference(newPreference);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148238, rootKey);
            FragmentActivity activity = requireActivity();
            // On the first call the field is null, so nothing is removed.
            addSpeedPreference(activity);

            PreferenceGroup category = (PreferenceCategory) findPreference(getString(2131953053));
            Objects.requireNonNull(category);
            PreferenceSpec temperatureUnits = new UnitCategory(0);
            Preference coolantTemp = temperatureUnits.unitPreference(activity).createPreference();
            category.addPreference(coolantTemp);
            Preference.OnPreferenceChangeListener coolantListener = coolantTemp.getOnPreferenceChangeListener();
            coolantTemp.setOnPreferenceChangeListener(new GuiUnitsPreferenceListener(this, coolantListener, 0));
            category.addPreference(temperatureUnits.fixedUnitPreference(activity).createPreference());

            PreferenceGroup rpmCategory = (PreferenceCategory) findPreference(getString(2131953060));
            Objects.requireNonNull(rpmCategory);
            rpmCategory.addPreference(new RpmPreference(activity).createPreference());

            PreferenceGroup pressureCategory = (PreferenceCategory) findPreference(getString(2131953065));
            Objects.requireNonNull(pressureCategory);
            PreferenceSpec pressureUnits = new UnitCategory(4);
            Preference kPa = pressureUnits.unitPreference(activity).createPreference();
            Preference.OnPreferenceChangeListener kPaListener = kPa.getOnPreferenceChangeListener();
            kPa.setOnPreferenceChangeListener(new GuiUnitsPreferenceListener(this, kPaListener, 1));
            pressureCategory.addPreference(kPa);
            pressureCategory.addPreference(pressureUnits.fixedUnitPreference(activity).createPreference());

            PreferenceGroup consumCategory = (PreferenceCategory) findPreference(getString(2131953054));
            Objects.requireNonNull(consumCategory);
            PreferenceSpec consumUnits = new UnitCategory(1);
            // The field is set here directly, so a later addConsumPreference can remove this
            // instance.
            consumCategory.addPreference(consumPreference = consumUnits.unitPreference(activity).createPreference());
            consumCategory.addPreference(consumUnits.fixedUnitPreference(activity).createPreference());
            consumCategory.addPreference(new NumberPreference(activity).createPreference());

            PreferenceGroup currencyCategory = (PreferenceCategory) findPreference(getString(2131953050));
            Objects.requireNonNull(currencyCategory);
            PreferenceSpec currencyUnits = new CurrencySettings();
            Preference currency = currencyUnits.unitPreference(activity).createPreference();
            currencyCategory.addPreference(currency);
            Preference.OnPreferenceChangeListener currencyListener = currency.getOnPreferenceChangeListener();
            currency.setOnPreferenceChangeListener(new GuiUnitsPreferenceListener(this, currencyListener, 2));
            currencyCategory.addPreference(currencyUnits.fixedUnitPreference(activity).createPreference());

            PreferenceGroup distanceCategory = (PreferenceCategory) findPreference(getString(2131951953));
            Objects.requireNonNull(distanceCategory);
            PreferenceSpec distanceUnits = new UnitCategory(2);
            distanceCategory.addPreference(distanceUnits.unitPreference(activity).createPreference());
            distanceCategory.addPreference(distanceUnits.fixedUnitPreference(activity).createPreference());

            PreferenceGroup distancePerVolumeCategory = (PreferenceCategory) findPreference(getString(2131953062));
            Objects.requireNonNull(distancePerVolumeCategory);
            PreferenceSpec distancePerVolumeUnits = new UnitCategory(3);
            distancePerVolumeCategory.addPreference(distancePerVolumeUnits.unitPreference(activity).createPreference());
            distancePerVolumeCategory.addPreference(distancePerVolumeUnits.fixedUnitPreference(activity).createPreference());
        }
    }

    @Keep
    public static class GuiMiscFragment extends DoubleArrowTitleFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148234, rootKey);
            FragmentActivity activity = requireActivity();
            PreferenceGroup screen = getPreferenceScreen();

            screen.addPreference(new MillisecondsPreference(activity).createPreference());
            screen.addPreference(new PrimarySwitchPreference(activity).createPreference());
            screen.addPreference(new LocationSwitchPreference(activity).createPreference());

            // The Bluetooth switch is offered only from Android 12 (S) and the fine location
            // switch only from Android 13 (TIRAMISU).
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.S) {
                screen.addPreference(new BluetoothSwitchPreference(activity).createPreference());
            }

            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                screen.addPreference(new FineLocationSwitchPreference(activity).createPreference());
            }
        }
    }

    @Keep
    public static class DashPreferenceFragment extends DoubleArrowTitleFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148232, rootKey);
            setupDoubleArrowTitleOnPreference(2131952942);
            setupDoubleArrowTitleOnPreference(2131952037);
        }
    }

    /**
     * Base for most settings screens: clears focus when paused and decorates link titles with a
     * resource format.
     */
    public abstract static class DoubleArrowTitleFragment extends BaseSettingsFragment {
        @Override
        public void onPause() {
            super.onPause();
            // getView can be null when no view was created; clearing focus ends editing in any
            // focused field before the screen is left.
            View view = getView();
            if (view != null) {
                view.clearFocus();
            }
        }

        public void setupDoubleArrowTitleOnPreference(int preferenceKey) {
            Preference preference = findPreference(getString(preferenceKey));
            Objects.requireNonNull(preference);
            setupDoubleArrowTitleOnPreference(preference);
        }

        /**
         * Formats the current title into a resource string; calling it twice on one preference
         * wraps the title twice.
         */
        public void setupDoubleArrowTitleOnPreference(Preference preference) {
            preference.setTitle(getString(2131952159, preference.getTitle()));
        }
    }

    /**
     * Settings fragment that shows its title in the action bar and handles back presses.
     */
    public static class BaseSettingsFragment extends PreferenceFragmentCompat {
        /**
         * Copied to the action bar on resume. When null, the bar's current title is adopted
         * instead, so returning to this screen later restores that title.
         */
        protected CharSequence title;
        private OnBackPressedCallback onBackPressedCallback = null;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(2132148239, rootKey);
        }

        /**
         * Removes the back callback so the dispatcher no longer holds it, and nulls the field.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            OnBackPressedCallback callback = this.onBackPressedCallback;
            if (callback != null) {
                callback.remove();
                this.onBackPressedCallback = null;
            }
        }

        /**
         * A fragment opened by onPreferenceStartFragment has no title of its own; the activity has
         * already set the bar to the preference title, so the first resume adopts it.
         */
        @Override
        public void onResume() {
            super.onResume();
            ActionBar actionBar = ((SettingsActivity) requireActivity()).getSupportActionBar();
            Objects.requireNonNull(actionBar);
            CharSequence title = this.title;
            if (title == null) {
                this.title = actionBar.getTitle();
            } else {
                actionBar.setTitle(title);
            }
        }

        /**
         * Registers one back callback per fragment instance, on first start. It is tied to the
         * fragment's lifecycle, so the dispatcher uses it only while the fragment is started.
         */
        @Override
        public void onStart() {
            super.onStart();
            if (onBackPressedCallback == null) {
                SettingsActivity activity = (SettingsActivity) requireActivity();
                onBackPressedCallback = new SettingsBackCallback(activity);
                activity.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            }
        }
    }

    /**
     * Screens that show a custom item layout instead of a preference list; subclasses supply the
     * item manager.
     */
    public abstract static class RecyclableItemFragment extends DoubleArrowTitleFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The manager is created on every view creation, so it always works on the current
            // layout.
            View mainLayout = inflater.inflate(2131558451, container, false);
            onCreateRecyclableItemManager(this, mainLayout);
            return mainLayout;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        public abstract void onCreateRecyclableItemManager(Fragment fragment, View view);

        /**
         * Dialog asking for a new item name; the hint and an optional extra layout come from the
         * arguments.
         */
        public static class NewItemNameDialogFragment extends RequestKeyDialog {
            @Override
            public Bundle viewToBundle(View view) {
                // Reads the text through the root view, so the input is found even if another view
                // of the dialog is passed.
                Bundle bundle = new Bundle();
                bundle.putString("newItemName",
                    ((EditText) view.getRootView().findViewById(2131362396)).getText().toString());
                return bundle;
            }

            @Override
            public final View createContentView(Context context) {
                BaseBundle arguments = requireArguments();
                ViewGroup content = (ViewGroup) View.inflate(context, 2131558531, null);
                EditText input = (EditText) content.findViewById(2131362396);
                // createHintResId must be present; a missing value reads as 0, which is not a
                // valid string resource.
                input.setHint(arguments.getInt("createHintResId"));
                input.setOnEditorActionListener(new EditorActionHandler(this, 1));
                // The optional extra layout is appended below the input field.
                if (arguments.containsKey("extraView")) {
                    content.addView(View.inflate(context, arguments.getInt("extraView"), null));
                }
                return content;
            }
        }
    }

    /**
     * Builds the list of fragments from the root downward. For a tank id it looks up the tank's
     * name and whether the profile has more than one tank.
     */
    @Override
    public final void setupViews() {
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ArrayList<Fragment> fragments = new ArrayList<>();

        BaseSettingsFragment rootFragment = new BaseSettingsFragment();
        rootFragment.title = getString(2131952710);
        fragments.add(rootFragment);

        Intent startupIntent = getIntent();
        String startupAction = startupIntent.getAction();
        if (startupAction != null) {
            switch (startupAction) {
                case ACTION_PAR_PROTOCOL_CFG:
                    fragments.add(new CarPreferenceFragment());
                    fragments.add(new CarEcuFragment());
                    fragments.add(new CarEcuProtocolFragment());
                    break;
                case ACTION_PAR_CREATE:
                    fragments.add(new CarPreferenceFragment());
                    fragments.add(new CarProfileManagerFragment());
                    break;
                case ACTION_PAR_SELECT:
                    fragments.add(new CarPreferenceFragment());
                    break;
                case ACTION_TANK_MANAGE: {
                    fragments.add(new CarPreferenceFragment());
                    fragments.add(new CarFuelTankManagerFragment());
                    String tankId = startupIntent.getStringExtra("fuelDialogTankId");
                    if (tankId != null) {
                        TankNameResolver nameResolver = new TankNameResolver(this, CarProfileManager.profileId);
                        // With one id, getValues returns one name, at index 0.
                        String name = nameResolver.getValues(new String[]{tankId})[0];
                        Set tankIds = nameResolver.keys;
                        Objects.requireNonNull(tankIds);
                        // The key set must be non-null; more than one key sets the multiple-tanks
                        // flag.
                        fragments.add(CarFuelTankManagerFragment.TankSettingsFragment.newInstance(tankId, name, tankIds.size() > 1));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Each fragment goes on the back stack so back navigates up the settings hierarchy
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Commits run later but in the order made, so the last fragment in the list ends up on
        // top.
        for (Fragment fragment : fragments) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(SETTINGS_FRAGMENT_CONTAINER_ID, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final int getLayoutResId() {
        return 2131558450;
    }

    /**
     * Called before the new fragment resumes, so the title seen in its onResume is this one.
     */
    public final void setTitleFromPreference(Preference preference) {
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(preference.getTitle());
    }

    /**
     * A preference naming a fragment opens that screen on top of the current one; the new screen
     * takes the preference's title (see BaseSettingsFragment.onResume).
     */
    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // The fragment is instantiated by class name through the fragment factory, so the class
        // needs a public no-argument constructor; the preference's extras become its arguments.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), preference.getFragment());
        fragment.setArguments(preference.getExtras());
        fragmentManager.beginTransaction().replace(SETTINGS_FRAGMENT_CONTAINER_ID, fragment).addToBackStack(null).commit();
        setTitleFromPreference(preference);
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689472, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up button behaves like Back, going through the dispatcher so the fragments' back
        // callbacks run.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String toString() {
        return "SettingsActivity";
    }

    /**
     * When the activity was started for tank management, the intent to MainActivity carries the
     * same action, the tank id and the launch-source flag; before each write the intent is created
     * if it does not exist yet.
     */
    public void startMainActivity(MenuItem item) {
        NavAction intentStarter = new NavAction(1, MainActivity.class);
        Intent startupIntent = getIntent();
        if (ACTION_TANK_MANAGE.equals(startupIntent.getAction())) {
            if (intentStarter.intent == null) {
                intentStarter.intent = intentStarter.createIntent();
            }
            ((Intent) intentStarter.intent).setAction(ACTION_TANK_MANAGE);
            String tankId = startupIntent.getStringExtra("fuelDialogTankId");
            if (intentStarter.intent == null) {
                intentStarter.intent = intentStarter.createIntent();
            }
            ((Intent) intentStarter.intent).putExtra("fuelDialogTankId", tankId);
            boolean launchSource = startupIntent.getBooleanExtra("fuelDialogLaunchSource", false);
            if (intentStarter.intent == null) {
                intentStarter.intent = intentStarter.createIntent();
            }
            ((Intent) intentStarter.intent).putExtra("fuelDialogLaunchSource", launchSource);
        }
        intentStarter.onClose(this);
    }

    /**
     * Manages car profiles with import and export helpers and a list built in
     * onCreateRecyclableItemManager.
     */
    @Keep
    public static class CarProfileManagerFragment extends RecyclableItemFragment {
        /**
         * exportedId and exportedName are written and read through the static accessors by the
         * helper classes.
         */
        private FileSaver exportHelper;
        private String exportedId;
        private String exportedName;
        private FilePicker importHelper;
        private CarProfileListHelper manager;

        public CarProfileManagerFragment() {
            title = AppUtils.getStringResource(2131952930);
        }

        public static FileSaver getExportHelper(CarProfileManagerFragment fragment) {
            return fragment.exportHelper;
        }

        public static String getExportedId(CarProfileManagerFragment fragment) {
            return fragment.exportedId;
        }

        public static String getExportedName(CarProfileManagerFragment fragment) {
            return fragment.exportedName;
        }

        public static FilePicker getImportHelper(CarProfileManagerFragment fragment) {
            return fragment.importHelper;
        }

        public static CarProfileListHelper getManager(CarProfileManagerFragment fragment) {
            return fragment.manager;
        }

        public static void setExportedId(CarProfileManagerFragment fragment, String exportedId) {
            fragment.exportedId = exportedId;
        }

        public static void setExportedName(CarProfileManagerFragment fragment, String exportedName) {
            fragment.exportedName = exportedName;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The picker accepts XML and two hprof MIME types.
            importHelper = new FilePicker(this, "text/xml", "text/hprof", "application/hprof");
            exportHelper = new HprofExportCallback(this, this);
            // The menu provider is bound to this fragment's lifecycle, so its items go away with
            // the fragment.
            requireActivity().addMenuProvider(new CarProfileMenuProvider(this), this);
        }

        @Override
        public void onCreateRecyclableItemManager(Fragment fragment, View view) {
            manager = new CarProfileListHelper(this, fragment, view);
        }
    }
}
