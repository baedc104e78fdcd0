/*
 * Defines the list preference that holds car profiles: its stored keys, the settings each profile
 * owns, the child preferences built for one profile, and what happens when a profile is added or
 * removed. Removing a profile deletes its datalog files and, if it was the active one, resets the
 * active id to "-1". Adding one makes it the selection when CarProfileManager.hasProfile() is
 * false. The static helpers turn a key resource id into a preference wrapper for a profile, build
 * the profile name preference, and sort DTC profiles into clearable and ignorable groups.
 */
package app.profile;

import android.content.Context;

import app.main.AdapterType;
import app.monitors.MonitorListPreference;
import app.prefs.CarPreferenceBase;
import app.prefs.PreferenceBase;
import app.res.ResourceHelper;
import app.state.AppState;
import app.text.StringBuilderFactory;
import app.files.DatalogFiles;
import app.ui.util.AppUtils;
import flags.ArrayAppender;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.obd.obd1.ObdSettingPreference;
import net.melmeza.melmeza.preferences.PreferenceValue;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.car.Profile$Manager$PrefEngineFeatures;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

public final class CarPreferenceFactory extends CarPreferenceBase {
    public CarPreferenceFactory(Context context) {
        // No profile list id is passed, unlike CarProfileList. The name key and the "unset"
        // description are the same pair that createStringPreference uses for one profile's name.
        super(context, null, R.string.key_car_profile_key_prefix_map, R.string.key_profile_name_value, R.string.desc_profile_options_unset);
    }

    @Override
    public final Object createValue(String id) {
        // Each stored profile id is wrapped in a NamedEntry.
        return new NamedEntry(id);
    }

    @Override
    public final int[] getTitleIds() {
        // Each id is a key resource that gets combined with a profile id. A new array is built on
        // every call, so a caller that changes it does not affect later calls.
        return new int[] {
                R.string.key_profile_transfer_mode,
                R.string.key_profile_fuel_used,
                R.string.key_profile_unit,
                R.string.key_gauge_param_fs,
                R.string.key_oxygen_sensor_mode,
                R.string.key_engine_type,
                R.string.key_profile_step,
                R.string.key_profile_time,
                R.string.key_engine_sleep_seconds,
                R.string.key_engine_coolant_temp,
                R.string.key_profile_fuel_level,
                R.string.key_obd_heartbeat_code,
                R.string.key_profile_speed,
                R.string.key_profile_timing,
                R.string.key_profile_distance,
                R.string.key_profile_mask,
                R.string.key_profile_vss_corr_factor,
                R.string.key_profile_engine_features,
                R.string.key_profile_custom_address,
                R.string.key_profile_equiv_ratio,
                // The keys that the profile file names (GaugeLayoutHelper.buildSettingsMap), so that
                // export writes them, import reads them back and a deleted profile loses them.
                R.string.key_profile_name_value,
                R.string.key_profile_tacho_color,
                R.string.key_profile_ecu_id,
                R.string.key_profile_ecu_ign_method,
                R.string.key_profile_ecu_revs_method,
                R.string.key_profile_obd_protocol,
                R.string.key_profile_obd_protocol_extra,
                R.string.key_profile_engine_vol_cc,
                R.string.key_profile_engine_injector_count,
                R.string.key_profile_engine_oxygen_sensor_band,
                R.string.key_profile_engine_rev_limit_rpm,
                R.string.key_profile_gear_detection_range};
    }

    @Override
    public final PreferenceBase[] getChildren(String profileId) {
        // Seven sources are bound to the given profile id. MonitorListPreference takes only the
        // context, so it is the same for every profile.
        var sources = new PreferenceBase[] {
                new ProtocolSettings(context, profileId),
                new ChoicePreferences(context, profileId),
                new ProtocolSettingsFactory(context, profileId),
                new IdListPreference(context, profileId),
                new TankNameResolver(context, profileId),
                new CarProfileList(context, profileId),
                new MonitorListPreference(context)
        };
        // Three ObdSettingPreference instances follow the sources, one each for HOBD, HTS$ECTUNE
        // and HONDATA, in that order. That makes ten children in all.
        var obdSettingPreferences = (PreferenceBase[]) ArrayAppender.concat(new PreferenceBase[][]{
                sources, Arrays.stream(
                                new AdapterType[] {AdapterType.HOBD, AdapterType.HTS$ECTUNE, AdapterType.HONDATA})
                        .map(i -> new ObdSettingPreference(context, i))
                        .toArray(PreferenceBase[]::new)
        });
        return obdSettingPreferences;
    }

    /**
     * Removes the datalog files of a deleted profile and drops the active selection if it pointed
     * at that profile.
     */
    @Override
    public final void onItemsRemoved(Set<String> removedProfiles) {
        // Only the first id in the set's iteration order is handled. An empty set throws
        // ArrayIndexOutOfBoundsException here.
        String selectedProfile = removedProfiles.toArray(new String[0])[0];
        for (AdapterType type : AdapterType.all()) {
            // For every adapter type, the profile's current primary datalog file is removed when
            // it exists on disk.
            File file = (File) DatalogFiles.current(selectedProfile, type).primary;
            if (file.exists()) {
                file.delete();
            }
        }
        // The static active id and the stored list value are both set to "-1", so neither one
        // still names the deleted profile.
        if (CarProfileManager.profileId.equals(selectedProfile)) {
            CarProfileManager.profileId = "-1";
            Profile$PrefList profilePref = new Profile$PrefList(context);
            profilePref.trySetValue("-1");
        }
    }

    /**
     * Keeps an existing selection; the new id is stored as the selection only when hasProfile()
     * returns false.
     */
    @Override
    public final void onItemAdded(String newProfileId) {
        if (CarProfileManager.hasProfile())
            return;
        Profile$PrefList prefList = new Profile$PrefList(context);
        prefList.trySetValue(newProfileId);
    }

    /**
     * Maps a key resource id to the wrapper for that setting of profile id. For example,
     * key_profile_choice gives a ParameterPreference around ChoicePreferences. The comparisons
     * unbox res, so a null res throws NullPointerException.
     */
    public static PreferenceValue createPreference(Context context, String id, Integer res) {
        if (res == R.string.key_profile_fuel_corr_factor) {
            return new GearPreference(context, id);
        } else if (res == R.string.key_profile_speed) {
            return new SlideTransition(context, id);
        } else if (res == R.string.key_profile_choice) {
            return new ParameterPreference(new ChoicePreferences(context, id), 2);
        } else if (res == R.string.key_profile_timing) {
            return new TimingPreference(context, id);
        } else if (res == R.string.key_profile_vss_corr_factor) {
            return new FloatSettingPreference(context, id);
        } else if (res == R.string.key_profile_step) {
            return new ProfileStringPrefB(context, id);
        } else if (res == R.string.key_profile_engine_features) {
            return new Profile$Manager$PrefEngineFeatures(context, id);
        } else if (res == R.string.key_profile_distance) {
            return new SpeedPreference(context, id);
        }
        // An unknown key is logged with its resolved key string, not thrown, and the caller
        // receives null.
        AppUtils.logException(
                new Throwable("no preference wrapper for key=" + context.getString(res)));
        return null;
    }

    /**
     * Only the fuel correction key is handled differently: its GearPreference is bound to the
     * app's current profile instead of profileId. It returns null when no such profile can be
     * found. Every other key is passed on to createPreference.
     */
    public static PreferenceValue createPreferenceOrDefault(Context context, String profileId, Integer res) {
        if (res == R.string.key_profile_fuel_corr_factor) {
            AppState state = AppState.instance;
            String profile;
            if (state == null) {
                // With no AppState instance, the first stored TankNameResolver key is used. Null
                // keys give null, but a non-null empty set throws ArrayIndexOutOfBoundsException.
                var selected = new TankNameResolver(context, profileId).keys;
                profile = selected != null ? selected.toArray(new String[0])[0] : null;
            } else {
                // The profile's first element is cast to String, so it must hold the profile id.
                profile = state.profile != null ? (String) state.profile.first : null;
            }
            return profile == null ? null : new GearPreference(context, profile);
        }
        else
            return createPreference(context, profileId, res);
    }

    /**
     * The key is the name-value key resolved with the profile id, and the default value is the
     * "unset" description.
     */
    public static Preferences$StringPreferenceWrapper createStringPreference(Context context, String profile) {
        return new Preferences$StringPreferenceWrapper(context,
                ResourceHelper.resolve(context, R.string.key_profile_name_value, StringBuilderFactory.create(profile)),
                context.getString(R.string.desc_profile_options_unset));
    }

    /**
     * For each profile key of the list, the name stored under key_dtc_auto_managed (default "") is
     * paired with the id. The pair is then filed by the profile's ClearablePreference value. For
     * example, with keys a ("clearable") and b ("other"), the result is ProfileRules(null, [a]),
     * because a value that matches neither case is dropped and an empty group stays null.
     */
    public static ProfileRules createProfileOptions(Context context, String profileList) {
        StringPair[] ignorableList = null, clearableList = null;
        CarProfileList profile = new CarProfileList(context, profileList);
        var selected = profile.keys;
        if (selected != null) {
            for (String profileId : selected) {
                var prefName = new Preferences$StringPreferenceWrapper(context,
                        ResourceHelper.resolve(context, R.string.key_dtc_auto_managed,
                                StringBuilderFactory.create(profileId)), "");
                var option = new StringPair(profileId,  (String)prefName.getValue());
                ClearablePreference clearablePreference = new ClearablePreference(context, profileId);
                switch ((String)clearablePreference.getValue()) {
                    case "clearable" -> clearableList = (StringPair[]) ArrayAppender.append(clearableList, option, StringPair.class);
                    case "ignorable" -> ignorableList = (StringPair[]) ArrayAppender.append(ignorableList, option, StringPair.class);
                    default -> { }
                }
            }
            return new ProfileRules(ignorableList, clearableList);
        }
        // Null, not an empty ProfileRules, is returned when the list has no stored keys.
        return null;
    }
}
