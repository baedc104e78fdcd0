/*
 * Prepares the application process in two stages: attachBaseContext swaps in a context that uses
 * the stored UI language and then installs MultiDex, and onCreate brings stored preferences up to
 * schema number 143 and loads global state from them. When the stored number differs from 143,
 * steps gated on older numbers (below 140, 134 and 121) rewrite keys and values in the shared
 * preferences. Default threshold, pair, monitor and car profile entries are then seeded where
 * absent. Every launch goes on to register unit categories, apply the selected car profile,
 * measure fonts, and set sound, GPS and timing globals from preferences, and installs the crash
 * handler last.
 */
package net.melmeza.melmeza.system.app;

import app.ui.util.AppUtils;
import androidx.core.content.res.ResourcesCompat;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.media.session.b_2;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.preference.G_2;

import com.google.android.gms.internal.ads.a_2;

import app.main.AdapterType;
import app.main.AppGlobals;
import app.main.AppSession;
import app.main.ShiftSession;
import app.main.StringResourceSet;

import crash.CrashHandler;

import app.files.DatalogFiles;

import errors.ErrorCode;
import errors.ErrorRegistry;

import app.export.ui.LogFileFilter;


import java.io.File;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.display.GaugeLayoutHelper;

import locale.LocaleUtils;

import app.log.Logger2;

import app.maps.loader.MapsHelper;

import app.core.CoreUtils;

import migration.PreferenceMigrator;

import app.core2.MultiModeHelper;

import app.monitors.MonitorListPreference;
import app.monitors.MonitorManager;

import multidex.MultiDexHelper;

import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.obd.obd1.ObdSettingPreference;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.AppPreferences$Gui$LanguagePreference;
import net.melmeza.melmeza.preferences.DefaultOffSwitchSetting;
import net.melmeza.melmeza.preferences.DefaultOnSwitchSetting;
import net.melmeza.melmeza.preferences.DefaultOnSwitchSettingY;
import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.SwitchWithSeekBarOptionPreference;
import net.melmeza.melmeza.preferences.VolumeSeekBarSettingA;
import net.melmeza.melmeza.preferences.VolumeSwitchPreference;
import net.melmeza.melmeza.preferences.ZeroIntPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.car.Profile$Manager$PrefEngineFeatures;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;

import app.permission.LocationPermissionRequest;

import app.auth.BillingPreference;

import app.profile.TankNameResolver;

import app.profile.CarPreferenceFactory;
import profiles.CarProfileSetting;

import app.listeners.CurrencySettings;
import app.listeners.UnitCategory;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.listeners.RpmPreference;
import app.listeners.UnitListPreference;

import res.ResourceStore;

import app.sensors.PairListSetting;
import app.sensors.PrimaryValuePreference;
import app.sensors.SecondaryValuePreference;
import app.sensors.SensorHub;
import app.sensors.StatItemList;
import app.sensors.ThresholdPreference;
import app.sensors.ThresholdSetting;

import sizing.FontSizing;

import stats.StatItemPreference;

import app.prefs.PreferenceBase;

import app.text.StringBuilderFactory;

import ui.autosize.ThrottledRunnable;

/**
 * As an Application subclass, Android calls attachBaseContext on it before onCreate.
 */
public class MelmezaApp extends Application {

    /**
     * Attaches the given context as the base, then installs MultiDex from the APK's source and
     * data directories unless MultiDexHelper.installed is already set. A RuntimeException from
     * getApplicationInfo is swallowed and leaves info null, which skips the install. Any exception
     * from the install itself is rethrown as a RuntimeException carrying its message, which stops
     * startup.
     */
    public final void attachWithMultiDex(Context context) {
        // The base context has to be attached first, because getApplicationInfo below is answered
        // through it.
        super.attachBaseContext(context);
        if (!MultiDexHelper.installed) {
            ApplicationInfo info = null;
            try {
                try {
                    info = getApplicationInfo();
                } catch (RuntimeException e) {
                }
                if (info != null) {
                    MultiDexHelper.install(this, new File(info.sourceDir), new File(info.dataDir));
                }
            } catch (Exception e2) {
                throw new RuntimeException("MultiDex installation failed (" + e2.getMessage() + ").");
            }
        }
    }

    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        // The preference is built on the incoming context because the application has no base
        // context yet. The value "default" means the system language is kept and the context is
        // left untouched.
        AppPreferences$Gui$LanguagePreference languagePreference = new AppPreferences$Gui$LanguagePreference(context);
        String language = (String) languagePreference.getValue();
        if ("default".equals(language)) {
            language = null;
        }
        if (language != null) {
            LocaleUtils.apply(context, false);
            // The tag comes straight from the stored preference and is read as a language tag such
            // as "de" or "pt-BR".
            Locale locale = Locale.forLanguageTag(language);
            Configuration configuration = context.getResources().getConfiguration();
            // API 24 and up use setLocale. Older releases assign the locale field directly.
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            // The configuration context is what gets attached as the base, so resources looked up
            // through the application afterwards resolve in the chosen language.
            context = context.createConfigurationContext(configuration);
        }
        attachWithMultiDex(context);
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // Static reads that make these classes initialize early.
        String device = Build.DEVICE;
        ErrorCode errorCode = ErrorRegistry.current;
        int resourceId = ResourceStore.value;
        MapsHelper.app = this;
        AppUtils.init(this);
        Logger2 logger = Logger2.instance;
        logger.timeFormat = MapsHelper.createTimeFormat(this);
        logger.setVerbose((Boolean) new DefaultOffSwitchSetting(this).getValue());
        // A stored 0 fails every intValue > 0 test, so no migration runs for it, yet the seeding
        // steps inside the outer branch still do.
        BillingPreference versionPreference = new ZeroIntPreference(this);
        int intValue = (Integer) versionPreference.getValue();
        // The new number is stored before any migration step runs, so a later launch reads 143 and
        // skips the whole branch.
        if (intValue != 143) {
            versionPreference.trySetValue(143);
        }
        // Everything inside runs only when the stored number differs from 143, either on an
        // upgrade from an older number or when nothing was stored yet.
        if (intValue != 143) {
            // Each gated step applies to every number below its bound, in the order the steps
            // appear here. A stored 120 runs the below-140, below-134 and below-121 steps, while a
            // stored 138 runs only the below-140 ones.
            if (intValue > 0 && intValue < 140) {
                Resources resources = getResources();
                SharedPreferences sharedPreferences = getSharedPreferences(G_2.b(this), 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Seven restoreStringSet calls follow, each with an adapter type name or null, a
                // prefix read from a string resource, and a count key. Their writes go through
                // edit, which is applied before the second editor is opened.
                MultiModeHelper multiModeHelper = new MultiModeHelper(8, sharedPreferences, edit);
                multiModeHelper.restoreStringSet(null, resources.getString(2131952439), "key_car_profile_key_prefix_map_count");
                multiModeHelper.restoreStringSet(null, resources.getString(2131952554), "key_trip_mon_key_prefix_map_count");
                multiModeHelper.restoreStringSet(null, resources.getString(2131952416), "key_accel_speed_base_key_prefix_map_count");
                multiModeHelper.restoreStringSet(null, resources.getString(2131952420), "key_accel_speed_combo_key_prefix_map_count");
                String obdPrefix = resources.getString(2131952493);
                multiModeHelper.restoreStringSet(AdapterType.HOBD.name(), obdPrefix, "key_parameter_custom_prefix_map_count0");
                String htsPrefix = resources.getString(2131952495);
                multiModeHelper.restoreStringSet(AdapterType.HTS$ECTUNE.name(), htsPrefix, "key_parameter_user_hts_prefix_map_count");
                String hondataPrefix = resources.getString(2131952494);
                multiModeHelper.restoreStringSet(AdapterType.HONDATA.name(), hondataPrefix, "key_parameter_user_hondata_prefix_map_count");
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so later reads through sharedPreferences in this method already see
                // these writes.
                edit.apply();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The migrator is handed the same editor that the rest of this step uses, and that
                // editor is applied once at the end.
                PreferenceMigrator migrator = new PreferenceMigrator(this, sharedPreferences, editor, 3, false);
                Set profiles = new CarPreferenceFactory(this).keys;
                if (profiles != null) {
                    for (String profile : (Set<String>) profiles) {
                        // The old boolean under the profile's ECU_REVS_INTERPRETATION_METHODdialog
                        // key is copied to the profile key built from a string resource,
                        // defaulting to true when absent. The old key is removed in the same
                        // chained call.
                        String revsKey = a_2.k(profile, "ECU_REVS_INTERPRETATION_METHODdialog");
                        editor.putBoolean(StringBuilderFactory.create(profile).append(getString(2131952504)).toString(),
                                sharedPreferences.getBoolean(revsKey, true)).remove(revsKey);
                        // A stored graph count n becomes 2n entry keys. For "3", keys for slots 0
                        // to 5 are built and set as the entries of the profile's preference, and
                        // the old count key is dropped.
                        String graphsCountKey = profile + "key_graphs_count";
                        String graphsCount = sharedPreferences.getString(graphsCountKey, null);
                        if (graphsCount != null) {
                            editor.remove(graphsCountKey);
                            int count = Integer.parseInt(graphsCount) * 2;
                            String[] keys = new String[count];
                            for (int i = 0; i < count; i++) {
                                keys[i] = PreferenceBase.buildKey(i, profile);
                            }
                            new PreferenceBase(this, profile, 2131952523, 0).setEntries(keys);
                        }
                        // These three slot groups are migrated with a fixed count of 12 per
                        // profile.
                        migrator.migratePreferences(12, 2131952512, profile);
                        migrator.migratePreferences(12, 2131952513, profile);
                        migrator.migratePreferences(12, 2131952515, profile);
                        String gaugeKeyPrefix = getString(2131952520);
                        int gaugeCount;
                        // Count the stored gauges, at most six.
                        for (gaugeCount = 0; gaugeCount < 6 && sharedPreferences.contains(profile + gaugeKeyPrefix + gaugeCount); gaugeCount++) {
                        }
                        // When no gauge is stored under slot 0, nothing is created or migrated for
                        // gauges. When keys for slots 0, 1 and 2 are present, gaugeCount is 3, and
                        // three entry keys are set and three gauge groups are migrated with that
                        // count.
                        if (gaugeCount > 0) {
                            String[] keys = new String[gaugeCount];
                            for (int i = 0; i < gaugeCount; i++) {
                                keys[i] = PreferenceBase.buildKey(i, profile);
                            }
                            new PreferenceBase(this, profile, 2131952525, 0).setEntries(keys);
                            migrator.migratePreferences(gaugeCount, 2131952520, profile);
                            migrator.migratePreferences(gaugeCount, 2131952516, profile);
                            migrator.migratePreferences(gaugeCount, 2131952518, profile);
                        }
                        migrator.migratePreferences(6, 2131952519, profile);
                        migrator.migratePreferences(2, 2131952509, profile);
                    }
                }
                // Maps each adapter type to its old definition key suffix. Iteration order does
                // not matter here, because each type writes only its own keys.
                HashMap<AdapterType, String> hashMap = new HashMap<>();
                hashMap.put(AdapterType.HOBD, "key_parameter_custom_definition");
                hashMap.put(AdapterType.HTS$ECTUNE, "key_parameter_user_hts_definition");
                hashMap.put(AdapterType.HONDATA, "key_parameter_user_hondata_definition");
                String definitionSuffix = getString(2131952490);
                for (AdapterType adapterType : hashMap.keySet()) {
                    // For every entry of the adapter's setting list, a definition stored under the
                    // entry's index plus the old suffix is moved to the entry name plus the new
                    // suffix. Entries without a stored definition are left alone.
                    PreferenceBase obdSettingPreference = new ObdSettingPreference(this, adapterType);
                    Set entries = obdSettingPreference.keys;
                    if (entries != null) {
                        String oldSuffix = (String) hashMap.get(adapterType);
                        for (String entry : (Set<String>) entries) {
                            String oldKey = obdSettingPreference.indexOf(entry) + oldSuffix;
                            String definition = sharedPreferences.getString(oldKey, null);
                            if (definition != null) {
                                editor.putString(entry + definitionSuffix, definition).remove(oldKey);
                            }
                        }
                    }
                }
                // Any key containing the old graph-visibility marker is removed, whatever profile
                // prefix it carries.
                for (String key : sharedPreferences.getAll().keySet()) {
                    if (key.contains("key_datalog_graph_visibility")) {
                        editor.remove(key);
                    }
                }
                // A single apply covers the whole below-140 step, so the new keys and the removals
                // land together.
                editor.apply();
            }
            if (intValue > 0 && intValue < 121) {
                // Pairs each old parameter name with its new name. The loops below read the first
                // 62 rows.
                String[][] renames = {new String[]{"ECT$5V", "ECT$V"}, new String[]{"IAT$5V", "IAT$V"}, new String[]{"MAP$5V", "MAP$V"}, new String[]{"BARO$5V", "BARO$V"}, new String[]{"TPS$5V", "TPS$V"}, new String[]{"ELD$5V", "ELD$V"}, new String[]{"ALT_F$5V", "ALT$F$V"}, new String[]{"REVS$NEEDLE", "REV$NDL"}, new String[]{"AFR", "O2S$AFR"}, new String[]{"AFR$LAMBDA", "O2S$λ"}, new String[]{"STATE_OBD", "STA$OBD"}, new String[]{"STATE_ECU", "STA$ECU"}, new String[]{"STATE_ENGINE", "STA$ENG"}, new String[]{"COMM_LAT", "LAT"}, new String[]{"GPS_SPEED", "VSS$GPS"}, new String[]{"GEAR", "GR"}, new String[]{"VSS_COR", "VSS$CAL"}, new String[]{"LONG_ACCEL", "VSS$LNGA"}, new String[]{"CLV_E", "MAP$CLV"}, new String[]{"FUEL_FLOW", "FL$FLW"}, new String[]{"REVS", "REV"}, new String[]{"IGN_ADV", "IGN$ADV"}, new String[]{"EGR_CMD", "EGR$CMD"}, new String[]{"FSS", "FL$SS"}, new String[]{"DS_MIL", "MIL"}, new String[]{"IDC", "INJ$DC"}, new String[]{"IFR", "INJ$FR"}, new String[]{"FUEL_INST", "FL$INST"}, new String[]{"HO2S", "O2S"}, new String[]{"STFT", "O2S$FTST"}, new String[]{"LTFT", "O2S$FTLT"}, new String[]{"ALT_F", "ALT$F"}, new String[]{"IACV", "IACV$DC"}, new String[]{"IACV_I", "IACV$I"}, new String[]{"INJ_DUR", "INJ$DUR"}, new String[]{"IGN_LIM", "IGN$RET"}, new String[]{"AFR_CMD", "O2S$AFRCMD"}, new String[]{"REVS_IDLE_CMD", "REV$IDLCMD"}, new String[]{"EGR_POS", "EGR$POS"}, new String[]{"PCS_POS", "PCS$POS"}, new String[]{"PHO2STV", "O2S$TV"}, new String[]{"AFM_IDLE_V", "POT_AFRIDL"}, new String[]{"DS_AC_C", "AC$C"}, new String[]{"DS_AC_SW", "AC$SW"}, new String[]{"DS_ALT_C", "ALT$C"}, new String[]{"DS_BRAKE_SW", "BKSW"}, new String[]{"DS_ATPPN", "AT$PPN"}, new String[]{"DS_FAN_C", "FANC"}, new String[]{"DS_FUEL_RL", "FL$R"}, new String[]{"DS_PSP_SW", "PSPSW"}, new String[]{"DS_PHO2SHC", "O2S$HC"}, new String[]{"DS_SCS", "MIL$SCS"}, new String[]{"DS_STARTER_SW", "STS"}, new String[]{"DS_PCS_EVAP", "PCS"}, new String[]{"DS_VTEC_UNK", "VT$SF"}, new String[]{"DS_VTEC_LAMP", "VT$IL"}, new String[]{"DS_VTEC_PRESS_SW", "VT$PSW"}, new String[]{"DS_VTEC_SOL", "VT$S"}, new String[]{"DS_IAB_SOL", "IAB"}, new String[]{"DS_SHO2SHC", "SO2S$HC"}, new String[]{"DS_MOUNT", "AT$MNT"}, new String[]{"DS_HO2S_FLS", "O2S$FLS"}};
                SharedPreferences sharedPreferences = getSharedPreferences(G_2.b(this), 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (int i = 0; i < 62; i++) {
                    String oldName = renames[i][0];
                    String newName = renames[i][1];
                    // For each parameter, values under four string-valued suffixes are copied to
                    // the new name. A key that exists but reads as null is removed without a copy.
                    int[] suffixIds = {2131952492, 2131952491, 2131952486, 2131952485};
                    for (int j = 0; j < 4; j++) {
                        String suffix = getString(suffixIds[j]);
                        String oldKey = a_2.k(oldName, suffix);
                        if (sharedPreferences.contains(oldKey)) {
                            String value = sharedPreferences.getString(oldKey, null);
                            if (value != null) {
                                editor.putString(newName + suffix, value);
                            }
                            editor.remove(oldKey);
                        }
                    }
                    // A fifth suffix holds a boolean, which is copied the same way with false as
                    // the default.
                    String suffix = getString(2131952484);
                    String oldKey = a_2.k(oldName, suffix);
                    if (sharedPreferences.contains(oldKey)) {
                        editor.putBoolean(a_2.k(newName, suffix), sharedPreferences.getBoolean(oldKey, false));
                        editor.remove(oldKey);
                    }
                }
                String keyPrefix = getString(2131952515);
                Set profiles = new CarPreferenceFactory(this).keys;
                if (profiles != null) {
                    for (String profile : (Set<String>) profiles) {
                        // Twelve slots per profile, under the keys to which the earlier step for
                        // versions below 140 moved them.
                        for (int i = 0; i < 12; i++) {
                            String key = PreferenceBase.buildKey(i, profile) + keyPrefix;
                            if (sharedPreferences.contains(key)) {
                                String oldName = sharedPreferences.getString(key, null);
                                if (oldName != null) {
                                    String newName = null;
                                    // A linear scan of the rename table. A stored name with no
                                    // match, such as one already renamed, is left as it is.
                                    for (int j = 0; j < 62; j++) {
                                        if (renames[j][0].equals(oldName)) {
                                            newName = renames[j][1];
                                            break;
                                        }
                                    }
                                    if (newName != null) {
                                        editor.putString(key, newName);
                                    }
                                }
                            }
                        }
                    }
                }
                editor.apply();
            }
            // The labeled block lets the below-134 step leave early. The break also skips the
            // below-140 feature rename inside the block, which would read profiles through a new
            // CarPreferenceFactory after nothing has changed them.
            engineFeatures:
            {
                if (intValue > 0 && intValue < 134) {
                    Set profiles = new CarPreferenceFactory(this).keys;
                    if (profiles == null) {
                        break engineFeatures;
                    }
                    SharedPreferences sharedPreferences = getSharedPreferences(G_2.b(this), 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String[] featureNames = {"VTEC", "EGR"};
                    boolean changed = false;
                    for (String profile : (Set<String>) profiles) {
                        // A fresh set from fromStringArray is built for each profile, so a feature
                        // dropped for one profile does not carry over to the next.
                        AbstractCollection features = StringResourceSet.fromStringArray(this);
                        boolean removed = false;
                        for (int i = 0; i < 2; i++) {
                            String feature = featureNames[i];
                            String key = a_2.k(profile, feature);
                            if (sharedPreferences.contains(key)) {
                                // Only a stored false drops the feature; a stored true leaves it
                                // in the set. In both cases the old key is removed, and the
                                // features preference is written only when something was dropped.
                                if (!sharedPreferences.getBoolean(key, true)) {
                                    features.remove(feature);
                                    removed = true;
                                }
                                editor.remove(key);
                                changed = true;
                            }
                        }
                        if (removed) {
                            new Profile$Manager$PrefEngineFeatures(this, profile).trySetValue(features);
                        }
                    }
                    // The editor is applied only when at least one old key existed.
                    if (changed) {
                        editor.apply();
                    }
                }
                if (intValue > 0 && intValue < 140) {
                    Set profiles = new CarPreferenceFactory(this).keys;
                    if (profiles != null) {
                        // The feature names "A/C" and "A/T" are replaced by strings from
                        // resources. A profile's set is written back only when it held one of
                        // them.
                        String[][] renames = {new String[]{"A/C", getString(2131952980)}, new String[]{"A/T", getString(2131952981)}};
                        for (String profile : (Set<String>) profiles) {
                            BillingPreference manager = new Profile$Manager$PrefEngineFeatures(this, profile);
                            AbstractCollection features = (StringResourceSet) manager.getValue();
                            boolean changed = false;
                            for (int i = 0; i < 2; i++) {
                                String[] rename = renames[i];
                                if (features.contains(rename[0])) {
                                    features.remove(rename[0]);
                                    features.add(rename[1]);
                                    changed = true;
                                }
                            }
                            if (changed) {
                                manager.trySetValue(features);
                            }
                        }
                    }
                }
            }
            UnitFormatter defaultEntry = Units.noUnit;
            if (intValue > 0 && intValue < 140) {
                SharedPreferences sharedPreferences = getSharedPreferences(G_2.b(this), 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String distanceKey = getString(2131952568);
                // Old unit settings stored numeric codes as strings, and a missing key counts as
                // "0". Each code is rewritten as a unit label: for distance, "1" gives "mi" and
                // anything else gives "km", and temperature works the same way with "°F" or "°C".
                editor.putString(distanceKey, "1".equals(sharedPreferences.getString(distanceKey, "0")) ? "mi" : "km");
                String temperatureKey = getString(2131952579);
                editor.putString(temperatureKey, "1".equals(sharedPreferences.getString(temperatureKey, "0")) ? "°F" : "°C");
                String pressureKey = getString(2131952575);
                String pressure = sharedPreferences.getString(pressureKey, "0");
                // Pressure maps "0" to "mBar", "1" to "Bar" and "2" to "kPa", and any other code
                // to "PSI". A stored "2" thus becomes "kPa".
                editor.putString(pressureKey, "0".equals(pressure) ? "mBar" : "1".equals(pressure) ? "Bar" : "2".equals(pressure) ? "kPa" : "PSI");
                String volumeKey = getString(2131952570);
                String volume = sharedPreferences.getString(volumeKey, "0");
                // The volume code is read from one key and its label is written under another
                // resource key. "0" or "1" give "l", "2" gives "gal (US)", and anything else gives
                // "gal (UK)".
                editor.putString(getString(2131952581), ("0".equals(volume) || "1".equals(volume)) ? "l" : "2".equals(volume) ? "gal (US)" : "gal (UK)");
                // commit writes synchronously, so these labels are on disk before the method goes
                // on.
                editor.commit();
            }
            AppPreferences$Gui$LanguagePreference languagePreference = new AppPreferences$Gui$LanguagePreference(this);
            String language = (String) languagePreference.getValue();
            if ("default".equals(language)) {
                language = null;
            }
            // A stored language that fails the b_2.p check against the component from
            // GaugeLayoutHelper is reset to "default", so the next attachBaseContext keeps the
            // system locale.
            if (language != null && !b_2.p(GaugeLayoutHelper.getSingletonComponent(this), language)) {
                new AppPreferences$Gui$LanguagePreference(this).trySetValue("default");
            }
            if (intValue > 0 && intValue < 140) {
                Set profiles = new CarPreferenceFactory(this).keys;
                if (profiles != null) {
                    MonitorListPreference monitorListPreference = new MonitorListPreference(this);
                    SharedPreferences sharedPreferences = getSharedPreferences(G_2.b(this), 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String defaultFactor = getString(2131952105);
                    String calibrationName = getString(2131952905);
                    // A stored correction factor equal to the resource default counts as unset.
                    // When a profile has a non-default factor or has monitors, a new entry named
                    // calibrationName is added through TankNameResolver. The factor is stored on
                    // that entry, and the first monitor is pointed at the entry key plus
                    // "fuelConsumptionCalibrationMonitor". The old factor key is removed in every
                    // case.
                    for (String profile : (Set<String>) profiles) {
                        // A one-element array holds the key returned by add. It stays null for a
                        // profile that gets no new entry.
                        String[] createdKey = new String[1];
                        String[] monitors = monitorListPreference.findMonitorsFor(profile);
                        String factorKey = a_2.k(profile, "FUEL_FLOW_CORRECTION_FACTOR");
                        String factor = sharedPreferences.getString(factorKey, null);
                        if (defaultFactor.equals(factor)) {
                            factor = null;
                        }
                        if (factor != null || monitors != null) {
                            createdKey[0] = new TankNameResolver(this, profile).add(calibrationName);
                            if (factor != null) {
                                String settingKey = createdKey[0];
                                new CarProfileSetting(this, settingKey).trySetValue(factor);
                            }
                            if (monitors != null) {
                                monitorListPreference.findPreference(monitors[0]).trySetValue(createdKey[0] + "fuelConsumptionCalibrationMonitor");
                            }
                        }
                        editor.remove(factorKey);
                    }
                    editor.apply();
                }
            }
            // The seeding below runs inside the version branch, so only after an upgrade or on a
            // first run, and only when the list has no entries yet.
            PreferenceBase thresholdSetting = new ThresholdSetting(this);
            if (thresholdSetting.keys == null) {
                // Each string of the array resource becomes a threshold stored under its index as
                // key ("0", "1" and so on), and those keys become the entry list.
                String[] stringArray = getResources().getStringArray(2130903042);
                String[] keys = new String[stringArray.length];
                for (int i = 0; i < stringArray.length; i++) {
                    String key = keys[i] = String.valueOf(i);
                    new ThresholdPreference(this, key).trySetValue(stringArray[i]);
                }
                thresholdSetting.setEntries(keys);
            }
            PreferenceBase pairListSetting = new PairListSetting(this);
            if (pairListSetting.keys == null) {
                Resources resources = getResources();
                // Each item of this typed array refers to a string array. Element 0 of that array
                // is stored as the secondary value and element 1 as the primary value, under the
                // item's index as key. The TypedArray is recycled in finally even if a lookup
                // throws.
                TypedArray pairArrays = resources.obtainTypedArray(2130903043);
                String[] keys;
                try {
                    int length = pairArrays.length();
                    keys = new String[length];
                    for (int i = 0; i < length; i++) {
                        String key = String.valueOf(i);
                        keys[i] = key;
                        String[] pair = resources.getStringArray(pairArrays.getResourceId(i, -1));
                        new SecondaryValuePreference(this, key).trySetValue(pair[0]);
                        new PrimaryValuePreference(this, key).trySetValue(pair[1]);
                    }
                } finally {
                    pairArrays.recycle();
                }
                pairListSetting.setEntries(keys);
            }
            if (intValue > 0 && intValue < 121) {
                String filesPath = getFilesDir().getAbsolutePath();
                // Old datalog buffer files in each adapter type's directory are renamed or
                // deleted. File.list returns null when the path is not a directory, in which case
                // that adapter is skipped.
                AdapterType[] adapterTypes = AdapterType.all();
                for (AdapterType adapterType : adapterTypes) {
                    File directory = DatalogFiles.fileFor(filesPath, adapterType);
                    String[] names = directory.list(new LogFileFilter(0));
                    if (names != null) {
                        for (String name : names) {
                            // The text before "temp_datalog_buffer_" is taken as an index. A file
                            // "3temp_datalog_buffer_..." gives 3 and is moved to
                            // "3_t_e_m_p_.hlog". A prefix of "-1", or one that is not a number,
                            // gets the file deleted.
                            String indexText = name.substring(0, name.indexOf("temp_datalog_buffer_"));
                            int index;
                            try {
                                index = Integer.parseInt(indexText);
                            } catch (NumberFormatException e) {
                                new File(directory, name).delete();
                                continue;
                            }
                            if (index == -1) {
                                new File(directory, name).delete();
                            } else {
                                DatalogFiles.moveFile(new File(directory, name), new File(directory, name.charAt(0) + "_t_e_m_p_.hlog"));
                            }
                        }
                    }
                }
            }
            MonitorManager monitorManager = MonitorManager.instance;
            MonitorListPreference monitorListPreference = new MonitorListPreference(this);
            // With no monitor entries, entries "0" and "1" are created, entry "1" gets a string
            // resource value, and the stat item preference built on MonitorManager's monitors is
            // set to "1". On an upgrade from below 140 where entries already exist, only entry "1"
            // is reset to that string.
            if (monitorListPreference.keys == null) {
                monitorListPreference.setEntries(new String[]{"0", "1"});
                MonitorListPreference.createPreference(this, "1").trySetValue(getString(2131953048));
                StatItemList monitors = MonitorManager.instance.monitors;
                new StatItemPreference(monitors, this).trySetValue("1");
            } else if (intValue > 0 && intValue < 140) {
                MonitorListPreference.createPreference(this, "1").trySetValue(getString(2131953048));
            }
            CarPreferenceFactory carPreferenceFactory = new CarPreferenceFactory(this);
            // A car profile named from a string resource is added when the profile set is null.
            if (carPreferenceFactory.keys == null) {
                carPreferenceFactory.add(getString(2131952925));
            }
            CoreUtils.clearStoredStrings(this);
        }
        UnitFormatter defaultEntry = Units.noUnit;
        // Runs on every launch: the five unit categories are registered in the order 0, 4, 1, 2,
        // 3, followed by the currency settings.
        new UnitCategory(0).register(this);
        new UnitCategory(4).register(this);
        new UnitCategory(1).register(this);
        new UnitCategory(2).register(this);
        new UnitCategory(3).register(this);
        new CurrencySettings().register(this);
        BillingPreference unitListPreference = new UnitListPreference(this);
        // The UnitListPreference value is used as a format pattern, filled with the unit chosen in
        // category 0. Both kph units share the resulting label.
        String label = String.format((String) unitListPreference.getValue(),
                (String) ((ListPreference3) new UnitCategory(0).unitPreference((Context) unitListPreference.context)).getValue());
        Units.kphUnit.unit = label;
        Units.kphRoundUnit.unit = label;
        BillingPreference rpmPreference = new RpmPreference(this);
        Units.rpmUnit.unit = (String) rpmPreference.getValue();
        String profileKey = (String) new Profile$PrefList(this).getValue();
        // A profile key of "-1" is only logged; applyProfile is still called with it.
        if ("-1".equals(profileKey)) {
            Logger2.info("No car profile selected");
        }
        CarProfileManager.applyProfile(this, profileKey);
        ParameterRegistry.init(this);
        SensorHub sensorHub = SensorHub.INSTANCE;
        ThresholdSetting.loadThresholds(new ThresholdSetting(this), this);
        PairListSetting.loadPairs(new PairListSetting(this), this);
        FontSizing.useCustomFont = (Boolean) new DefaultOnSwitchSettingY(this).getValue();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpi = displayMetrics.densityDpi;
        // Dividing by dpi and multiplying back cancels out, so maxWidth is the longer screen side
        // in pixels times 0.020833334. On a 1080 × 2400 screen at 420 dpi that gives 50.
        // minPadding is 0.07 × dpi, which is 29 at 420 dpi after truncation.
        FontSizing.maxWidth = (int) (Math.max(displayMetrics.widthPixels / dpi, displayMetrics.heightPixels / dpi) * 0.020833334F
                * dpi);
        FontSizing.minPadding = (int) (dpi * 0.07);
        // Styles 0 and 1 are Typeface.NORMAL and Typeface.BOLD, and they also index typefaces.
        // With custom fonts off, both entries stay null, which makes the TextView use its default
        // typeface.
        int[] styles = {0, 1};
        Typeface[] typefaces = {null, null};
        if (FontSizing.useCustomFont) {
            int[] fontIds = {2131296257, 2131296256};
            for (int i = 0; i < 2; i++) {
                typefaces[i] = ResourcesCompat.getFont(this, fontIds[i]);
            }
        }
        TextView textView = new TextView(this);
        textView.setTypeface(typefaces[0]);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so metrics are taken at exactly 100 px. Gravity 17
        // is Gravity.CENTER.
        textView.setTextSize(0, 100.0f);
        textView.setGravity(17);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // ascent is negative and descent positive, so the denominator is the full line height at
        // 100 px. An ascent of −93 and a descent of 24 give a height of 117 and a scale of about
        // 0.855.
        FontSizing.scale = 100.0f / Math.abs(fontMetrics.ascent - fontMetrics.descent);
        for (int i = 0; i < 2; i++) {
            int style = styles[i];
            textView.setTypeface(typefaces[style], style);
            textView.setText("0");
            Rect rect = new Rect();
            textView.getPaint().getTextBounds("0", 0, 1, rect);
            float width = rect.width();
            textView.getPaint().getTextBounds("00000000000000000000", 0, 20, rect);
            // The expression simplifies to the width of twenty zeros divided by 20 and then by
            // 100, which is the per-digit advance per pixel of text size. Twenty zeros 1140 px
            // wide give 0.57.
            FontSizing.widths[style] = (width + ((rect.width() - (20.0f * width)) / 20.0f)) / 100.0f;
        }
        ThrottledRunnable.minIntervalMillis = (Integer) new SwitchWithSeekBarOptionPreference.SeekBarMsPreference(this).getValue();
        AppSession appSession = new AppSession(this, 2131886085);
        appSession.setFlag((Boolean) new VolumeSwitchPreference(this, null).getValue());
        VolumeSeekBarSettingA volumeSeekBarSettingA = new VolumeSeekBarSettingA(this);
        // The volume setting is a percentage raised to the setting's exponent. 50 with an exponent
        // of 2 gives 0.25, and 100 gives 1 for any exponent.
        appSession.scale = (float) Math.pow(((Integer) volumeSeekBarSettingA.getValue()).intValue() / 100.0F, volumeSeekBarSettingA.exponent);
        ShiftSession.DEFAULT.session = appSession;
        boolean booleanValue = (Boolean) new DefaultOnSwitchSetting(this).getValue();
        AppGlobals.instance.enabled = booleanValue;
        GpsLocationTracker tracker = GpsLocationTracker.instance;
        // GPS status starts as not listening. A flag is ORed in for missing location permission,
        // and another for a missing LocationManager or a disabled GPS provider, so all three
        // conditions together give the OR of the three flags.
        byte status = GpsStatus.NOT_LISTENING.flag;
        if (!new LocationPermissionRequest(200).granted) {
            status |= GpsStatus.NOT_PERMISSIONS_GRANTED.flag;
        }
        LocationManager locationManager = (LocationManager) getSystemService("location");
        byte flags = locationManager == null || !locationManager.isProviderEnabled("gps")
                ? (byte) (status | GpsStatus.NOT_ENABLED.flag) : status;
        GpsLocationTracker gpsTracker = GpsLocationTracker.instance;
        ((AtomicReference) gpsTracker.statusFlags.state).set(flags);
        gpsTracker.clock = MonitorManager.instance.monitors.findItemOrFirst("0");
        // Installed last in onCreate, so an exception thrown by any earlier step still goes to the
        // previous default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
}
