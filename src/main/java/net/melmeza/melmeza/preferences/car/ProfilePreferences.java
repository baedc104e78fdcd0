/*
 * Defines the settings that belong to one car profile. Each setting stores its values in
 * SharedPreferences under keys that start with the profile prefix, and each implements
 * XmlPersistable, so it can give an XML tag with string values, load from such values, copy itself
 * into another profile and delete its keys. createAll uses reflection to build one instance of
 * every concrete nested setting, so callers can treat them all the same way. Single-value settings
 * wrap one stored value. Group settings expand into numbered keys, each with its own default.
 * _SimpleOnManage settings store nothing and only act when a profile is removed. getEngineFeatures
 * reads three of these settings to build an EngineFeatures object.
 */
package net.melmeza.melmeza.preferences.car;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.core.lib.data.trips.Trip;
import app.core.lib.data.trips.TripRepository;
import app.core.lib.ecu.EcuType;
import app.core.lib.model.engine.EngineFeatures;
import app.core.lib.prefs.CarKeys;
import app.core.lib.prefs.CheckBoxPreferenceWrapper;
import app.core.lib.prefs.PrefValue;
import app.core.lib.prefs.SwitchPreferenceWrapper;
import app.core.lib.util.AppUtils;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences.EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences.ListPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences.SeekBarPreferenceFloatWrapper;
import net.melmeza.melmeza.preferences.Preferences.StringPreferenceWrapper;
import app.files.DatalogFiles;
import app.main.AdapterType;

public class ProfilePreferences {

	/**
	 * Derives the engine flags from stored values. For example, a band of "wide" gives
	 * oxygenSensor true and wideband true, "none" gives both false, and any other band gives a
	 * sensor that is not wideband.
	 */
	public static EngineFeatures getEngineFeatures(Context context, String profilePrefix) {
		EngineFeatures features = new EngineFeatures();
		String band = EngineOxygenSensorBandPreference.readOxygenSensorBand(context, profilePrefix);
		features.oxygenSensorBand = band;
		features.oxygenSensor = !"none".equals(band);
		features.wideband = "wide".equals(band);
		// The casts to Boolean unbox, so the check-box wrappers must return a non-null Boolean
		// here, or the assignment throws.
		features.vtec = (Boolean) new EngineVtecAvailablePreference(context, profilePrefix).getValue();
		features.egr = (Boolean) new EngineEgrAvailablePreference(context, profilePrefix).getValue();
		return features;
	}

	// Instantiates every concrete nested class through its (Context, String) constructor.
	public static XmlPersistable[] createAll(Context context, String profilePrefix) {
		// getDeclaredClasses returns only direct member classes, so seek-bar, scanner and
		// list-picker classes nested inside settings are never reached; the abstract bases and the
		// interface are skipped by the modifier test below.
		Class[] declaredClasses = ProfilePreferences.class.getDeclaredClasses();
		ArrayList<XmlPersistable> list = new ArrayList<>();
		for (Class declaredClass : declaredClasses) {
			int modifiers = declaredClass.getModifiers();
			if (!Modifier.isAbstract(modifiers) && !Modifier.isInterface(modifiers)) {
				try {
					// Each concrete member class must implement XmlPersistable and declare a
					// (Context, String) constructor, or this call fails and the failure is
					// rethrown as a RuntimeException; @Keep on those constructors keeps them from
					// being removed by code shrinking, since they are only reached by reflection.
					list.add((XmlPersistable) declaredClass.getDeclaredConstructor(Context.class, String.class)
							.newInstance(context, profilePrefix));
				} catch (Exception e) {
					// The RuntimeException carries the message and cause of the reflective
					// exception; when a constructor itself throws, its exception is that cause.
					throw new RuntimeException(e.getMessage(), e.getCause());
				}
			}
		}
		return list.toArray(new XmlPersistable[0]);
	}

	/**
	 * Two numbered red-zone values, whose defaults come from the default_car_red_zone_rpm array
	 * resource.
	 */
	public static class RedZonePreference extends _EditNumberPreferenceGroupWrapper {

		@Keep
		public RedZonePreference(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = CarKeys.CarKey.REV_RED_ZONE_RPM.name();
			arrayResId = R.array.default_car_red_zone_rpm;
			xmlTag = "red-zone-rpm";
		}

		/**
		 * Parses the stored string, so a non-numeric stored value throws NumberFormatException. If
		 * the index is past the default array, getWrapper uses the first default but keeps the
		 * given index in the key.
		 */
		public static int getRedZoneRpm(Context context, String profilePrefix, int index) {
			return Integer.parseInt((String)
					((EditNumberPreferenceWrapper) new RedZonePreference(context, profilePrefix).getWrapper(index)).getValue());
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public static class EngineVtecAvailablePreference extends XmlBooleanPreference {

		@Keep
		public EngineVtecAvailablePreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.VTEC.name();
			defaultValue = context.getResources().getBoolean(R.bool.default_car_vtec_available);
			booleanXmlTag = "engine-vtec";
		}

	}

	public static class EngineEgrAvailablePreference extends XmlBooleanPreference {

		@Keep
		public EngineEgrAvailablePreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.EGR.name();
			defaultValue = context.getResources().getBoolean(R.bool.default_car_egr_available);
			booleanXmlTag = "engine-egr";
		}

	}

	/**
	 * A list setting whose summary adds the oxygen-sensor remark below the chosen entry;
	 * getEngineFeatures reads its raw value.
	 */
	public static class EngineOxygenSensorBandPreference extends SummarizedListPreference {

		@Keep
		public EngineOxygenSensorBandPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.OXYGEN_SENSOR_BAND.name();
			defaultValue = context.getString(R.string.default_car_oxygen_sensor_type);
			listXmlTag = "engine-oxygen-sensor-band";
		}

		@Override
		public String getSummary(Resources resources) {
			return resources.getString(R.string.pref_car_oxygen_sensor_band_summary);
		}

		public static String readOxygenSensorBand(Context context, String profilePrefix) {
			return (String) new EngineOxygenSensorBandPreference(context, profilePrefix).getValue();
		}

	}

	public static class EngineRevLimitPreference extends XmlNumberPreference {

		@Keep
		public EngineRevLimitPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.REV_LIMIT_RPM.name();
			defaultValue = context.getString(R.string.default_car_rev_limit_rpm);
			numberXmlTag = "engine-rev-limit-rpm";
		}

	}

	/**
	 * No stringXmlTag is assigned, so getXmlTag returns null for this setting.
	 */
	public static class EcuObdHashPreference extends XmlStringPreference {

		@Keep
		public EcuObdHashPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + context.getString(R.string.key_dlc_melmeza_block_hash);
			defaultValue = "0";
		}

	}

	public static class EcuObdSupportedPidsMode01Preference extends XmlStringPreference {

		@Keep
		public EcuObdSupportedPidsMode01Preference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + context.getString(R.string.key_dlc_elm327_supported_pids);
			defaultValue = "";
			stringXmlTag = "obd-pids";
		}

	}

	public static class EcuObdProtocolExtraPreference extends XmlStringPreference {

		@Keep
		public EcuObdProtocolExtraPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.OBD_PROTOCOL_EXTRA.name();
			defaultValue = "-1";
			stringXmlTag = "obd-protocol-extra";
		}

	}

	/**
	 * Its default protocol is the literal "HOBD" rather than a resource.
	 */
	public static class EcuObdProtocolListPreference extends XmlListPreference {

		@Keep
		public EcuObdProtocolListPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.OBD_PROTOCOL.name();
			defaultValue = "HOBD";
			listXmlTag = "obd-protocol";
		}

	}

	public static class EcuIgnitionInterpretationPreference extends EcuInterpretationPreferenceBase {

		@Keep
		public EcuIgnitionInterpretationPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.ECU_IGNITION_INTERPRETATION_METHOD.name();
			defaultValue = context.getString(R.string.default_car_ecu_ignition_interpretation_method);
			listXmlTag = "ecu-ign-method";
		}

		@Override
		public String getDescription() {
			return context.getString(R.string.pref_car_ecu_interpreting_description_arg, "16", "2 [°]");
		}

	}

	/**
	 * createAll uses the Context constructor, which only reads and writes the stored value; the
	 * Activity constructor also sets the title and the three entries needed to show the list.
	 */
	public static class EcuRevsInterpretationPreference extends EcuInterpretationPreferenceBase {

		public EcuRevsInterpretationPreference(Activity activity, String profilePrefix) {
			// Calls the Context constructor first so that key, default and tag are set before
			// initEntries uses this.context.
			this((Context) activity, profilePrefix);
			title = activity.getString(R.string.pref_car_ecu_interpreting_title_arg,
					activity.getString(R.string.channel_engine_speed_revs_arg,
							activity.getString(R.string.channel_engine_speed_revs)),
					activity.getString(R.string.pref_car_ecu_interpreting_method_entry)
			);
			initEntries();
		}

		@Keep
		public EcuRevsInterpretationPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.ECU_REVS_INTERPRETATION_METHOD.name();
			defaultValue = context.getString(R.string.default_car_ecu_revs_interpretation_method);
			listXmlTag = "ecu-revs-method";
		}

		@Override
		public String getDescription() {
			return context.getString(R.string.pref_car_ecu_interpreting_description_arg, "800", "50 [rpm]");
		}

	}

	public static class EcuRevsInterpretationDialogShownPreference extends XmlSwitchPreference {

		@Keep
		public EcuRevsInterpretationDialogShownPreference(Context context, String profilePrefix) {
			super(context);
			// Appends "dialog" to the revs-method key, so this flag lives in its own key next to
			// the method it belongs to.
			key = profilePrefix + CarKeys.CarKey.ECU_REVS_INTERPRETATION_METHOD.name() + "dialog";
			defaultValue = Boolean.FALSE;
			switchXmlTag = "ecu-revs-method-dialog";
		}

	}

	public static class VehicleSpeedSensorCorrectionPreference extends XmlNumberPreference {

		@Keep
		public VehicleSpeedSensorCorrectionPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.VEHICLE_SPEED_SENSOR_CORRECTION_FACTOR.name();
			defaultValue = context.getString(R.string.default_car_vehicle_speed_sensor_correction_factor);
			numberXmlTag = "vss-factor";
		}

	}

	public static class FuelCorrectionFactorPreference extends XmlNumberPreference {

		@Keep
		public FuelCorrectionFactorPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.FUEL_FLOW_CORRECTION_FACTOR.name();
			defaultValue = context.getString(R.string.default_car_fuel_correction_factor);
			numberXmlTag = "fuel-factor";
		}

	}

	/**
	 * Six gear ratios, stored with GEAR_SIMPLE_RATIO and an index 0 to 5, that share their
	 * defaults resource with the gear durations.
	 */
	public static class GearRatioPreferenceGroup extends GearPreferenceGroupWrapper {

		@Keep
		public GearRatioPreferenceGroup(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = CarKeys.CarKey.GEAR_SIMPLE_RATIO.name();
			arrayResId = R.array.default_car_gear_duration_or_simple_ratio;
			xmlTag = "gear-ratio";
		}

	}

	public static class GearConfidencePreferenceGroup extends GearPreferenceGroupWrapper {

		@Keep
		public GearConfidencePreferenceGroup(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = CarKeys.CarKey.GEAR_CONFIDENCE.name();
			arrayResId = R.array.default_car_gear_confidence;
			xmlTag = "gear-confidence";
		}

	}

	public static class GearDurationPreferenceGroup extends GearPreferenceGroupWrapper {

		@Keep
		public GearDurationPreferenceGroup(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = CarKeys.CarKey.GEAR_DURATION.name();
			arrayResId = R.array.default_car_gear_duration_or_simple_ratio;
			xmlTag = "gear-duration";
		}

	}

	public static class GearShiftPointPreferenceGroup extends GearPreferenceGroupWrapper {

		@Keep
		public GearShiftPointPreferenceGroup(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = CarKeys.CarKey.GEAR_SHIFT_POINT_RPM.name();
			arrayResId = R.array.default_car_shift_revs_ratio_percentage;
			xmlTag = "shift-point";
		}

		@Override
		public String[] getDefaultValues(int count) {
			// Defaults depend on the profile's current rev limit, so they follow it whenever that
			// setting changes. The ratio array must have at least count entries.
			int revLimitRpm = Integer.parseInt((String) new EngineRevLimitPreference(context, profilePrefix).getValue());
			String[] ratios = context.getResources().getStringArray(arrayResId);

			// Worked value: for a ratio of 85 and a rev limit of 7200, 85 * 7200 = 612000, then
			// integer division by 10000 gives 61, then times 100 gives 6100 rpm.
			String[] defaults = new String[count];

			// Ratios are in hundredths of a percent; result is rounded down to whole hundreds of rpm
			for (int i = 0; i < count; i++)
				defaults[i] = String.valueOf(Integer.parseInt(ratios[i]) * revLimitRpm / 10000 * 100);
			return defaults;
		}

	}

	/**
	 * Fixes every gear group at six indexed entries; the subclasses set only suffix, defaults
	 * array and tag.
	 */
	public abstract static class GearPreferenceGroupWrapper extends _EditNumberPreferenceGroupWrapper {

		@Keep
		public GearPreferenceGroupWrapper(Context context, String profilePrefix) {
			super(context, profilePrefix);
		}

		@Override
		public int getCount() {
			return 6;
		}

	}

	/**
	 * A single float value with a default of 1.25, written to XML as String.valueOf of that float.
	 */
	public static class GearDetectionRangePreference extends XmlSeekBarPreference {

		public GearDetectionRangePreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.GEAR_DETECTION_RANGE.name();
			defaultValue = 1.25f;
			seekBarXmlTag = "gear-detection-range";
		}

		@Override
		public Preference createPreference(Context context, Preference basePreference) {
			// Passes a custom seek-bar preference to the base createPreference so that the slider
			// shows range labels at its two ends.
			return super.createPreference(context, new DetectionRangeSeekBarPreference(context));
		}

		public class DetectionRangeSeekBarPreference extends SeekBarPreferenceFloatWrapper._Preference {

			@Override
			public SeekBar createSeekBar() {
				Context context = getContext();

				// Inflates the ratio layout without a parent, sets its end labels, and returns the
				// SeekBar found inside it.
				View view = View.inflate(context, R.layout.seekbar_preference_ratio, null);
				((TextView) view.findViewById(R.id.minLabel)).setText(context.getString(R.string.gearbox_calibration_detection_range_narrow));
				((TextView) view.findViewById(R.id.maxLabel)).setText(context.getString(R.string.gearbox_calibration_detection_range_wide));

				return (SeekBar) view.findViewById(R.id.prefSeekBar);

			}

			public DetectionRangeSeekBarPreference(Context context) {
				super(context);
			}

		}
	}

	/**
	 * Twelve gauge channel names. Their defaults depend on whether the ECU type uses the other
	 * channel set.
	 */
	public static class GaugeParameterPreferenceGroup extends GaugePreferenceGroupWrapper {

		@Keep
		public GaugeParameterPreferenceGroup(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = context.getString(R.string.key_gauge_parameter);
			xmlTag = "gauge-parameter";
		}

		@Override
		public String[] getDefaultValues(int count) {
			String
					engineTemp,
					airTemp,
					manifoldPressure,
					throttlePosition,
					vehicleSpeed,
					engineSpeed,
					airFuelRatio;
			// Chooses one of two sets of seven channel names; "BAT" is always first.
			boolean altChannels = EcuType.usesAltChannels();
			if (altChannels) {
				engineTemp = "IGN_ADV";
				airTemp = "INJ_DUR";
				manifoldPressure = "IDC";
				throttlePosition = "STFT";
				vehicleSpeed = "HO2S";
				engineSpeed = "FSS";
				airFuelRatio = "CLV_E";
			} else {
				engineTemp = "ECT";
				airTemp = "IAT";
				manifoldPressure = "MAP";
				throttlePosition = "TPS";
				vehicleSpeed = "VSS";
				engineSpeed = "REVS";
				airFuelRatio = "COMM_LAT";
			}
			int gSize = 8;
			String[] gauges = new String[gSize];
			{
				int index = 0;
				gauges[index++] = "BAT";
				gauges[index++] = engineTemp;
				gauges[index++] = airTemp;
				gauges[index++] = manifoldPressure;
				gauges[index++] = throttlePosition;
				gauges[index++] = vehicleSpeed;
				gauges[index++] = engineSpeed;
				gauges[index++] = airFuelRatio;
			}

			String[] defaults = new String[count];
			// Fill-then-copy: with count 12, indexes 0 to 7 get the eight names and 8 to 11 stay
			// "BAT"; with count 5, only the first five names are copied.
			Arrays.fill(defaults, gauges[0]);
			System.arraycopy(gauges, 0, defaults, 0, Math.min(gauges.length, count));

			return defaults;
		}

	}

	/**
	 * Twelve gauge colours whose defaults alternate between two colour resources.
	 */
	public static class GaugeColorPreferenceGroup extends GaugePreferenceGroupWrapper {

		@Keep
		public GaugeColorPreferenceGroup(Context context, String profilePrefix) {
			super(context, profilePrefix);
			keySuffix = context.getString(R.string.key_gauge_color);
			xmlTag = "gauge-color";
		}

		@Override
		public String[] getDefaultValues(int count) {
			int vSize = 2;
			String[] gauges = new String[vSize];
			{
				int index = 0;
				gauges[index++] = context.getString(R.string.default_graph_color_0);
				gauges[index++] = context.getString(R.string.default_graph_color_1);
			}

			String[] defaults = new String[count];
			// i % 2 alternates: even indexes get colour 0 and odd indexes get colour 1.
			for (int i = 0; i < count; i++)
				defaults[i] = gauges[i % vSize];
			return defaults;
		}

	}

	/**
	 * Sets the count to 12 for both gauge groups; the stored values are plain strings.
	 */
	public abstract static class GaugePreferenceGroupWrapper extends _StringPreferenceGroupWrapper {

		@Keep
		public GaugePreferenceGroupWrapper(Context context, String profilePrefix) {
			super(context, profilePrefix);
		}

		@Override
		public int getCount() {
			return 12;
		}

	}

	public static class TachoColorPreference extends XmlStringPreference {

		@Keep
		public TachoColorPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + context.getString(R.string.key_gui_tacho_color);
			defaultValue = context.getString(R.string.default_gui_tacho_color);
			stringXmlTag = "tacho-color";
		}

	}

	/**
	 * Holds the bound scanner's address. An empty value means none is bound, and the summary then
	 * shows a default text.
	 */
	public static class DlcBoundScannerPreference extends XmlStringPreference {

		@Keep
		public DlcBoundScannerPreference(Context context, String profilePrefix) {
			super(context);
			key = profilePrefix + CarKeys.CarKey.DLC_BOUND_SCANNER;
			defaultValue = "";
			stringXmlTag = "dlc-bound";
		}

		@Override
		public Preference createPreference(Context context, Preference basePreference) {
			return super.createPreference(context, new BluetoothScannerPreference(context));
		}

		public class BluetoothScannerPreference extends StringPreferenceWrapper._Preference {

			public BluetoothScannerPreference(Context context) {
				super(context);
				setSummaryProvider(new ScannerSummaryProvider());
				setIcon(R.drawable.ic_menu_bluetooth);
			}

			public class ScannerSummaryProvider implements Preference.SummaryProvider {

				@Override
				public CharSequence provideSummary(Preference preference) {
					// The summary reads the preference's own string value, so it shows the address
					// as soon as it is stored.
					String address = ((BluetoothScannerPreference) preference).getStringValue();
					return address.isEmpty()
							? BluetoothScannerPreference.this.getContext().getString(R.string.pref_bth_default_bluetooth_scanner)
							: address;
				}
			}

		}

	}

	/**
	 * Owns no stored value; on profile removal it deletes the profile's current datalog files.
	 */
	@Keep
	public static class TempDatalogFile extends _SimpleOnManage {

		@Keep
		public TempDatalogFile(Context context, String profilePrefix) {
			super(context, profilePrefix);
		}

		@Override
		public void remove(SharedPreferences preferences, SharedPreferences.Editor editor) {
			// The profile's log being recorded is kept per adapter type, so each one is checked.
			for (AdapterType adapterType : AdapterType.all()) {
				// Checks one file per adapter type, because DatalogFiles keeps a separate current
				// log for each; files that do not exist are skipped.
				File file = (File) DatalogFiles.current(profilePrefix, adapterType).primary;
				if (file.exists())
					file.delete();
			}
		}

	}

	@Keep
	public static class BoundMonitorsPreference extends _SimpleOnManage {

		@Keep
		public BoundMonitorsPreference(Context context, String profilePrefix) {
			super(context, profilePrefix);
		}

		@Override
		public void remove(SharedPreferences preferences, SharedPreferences.Editor editor) {
			// First deletes the trip bound to this profile, if there is one, then clears the
			// profile reference of every listed trip that still names this prefix.
			TripRepository.Store store = new TripRepository.Store(context);
			String boundId = store.findByProfile(profilePrefix);
			if (boundId != null)
				store.deleteTrip(boundId);

			for (String id : store.tripNames) {
				// Setting the reference to "" unlinks the trip from the removed profile without
				// deleting the trip.
				PrefValue<String> ref = new Trip.ProfileRef(store.context, id);
				if (ref.getValue().equals(profilePrefix))
					ref.setValue("");
			}
		}

	}

	/**
	 * The contract that createAll relies on: every setting can report a tag and values, load them
	 * back, copy into another instance and delete its keys.
	 */
	public interface XmlPersistable {

		/**
		 * A null tag means the setting has no XML data, as in _SimpleOnManage.
		 */
		String getXmlTag();

		/**
		 * Returns one string for single settings and getCount() strings for groups, in index
		 * order.
		 */
		String[] getForXml();

		/**
		 * Writes this instance's values into other, which must be the same kind of setting because
		 * the implementations cast it.
		 */
		void duplicate(XmlPersistable other);

		/**
		 * Takes the array shape that getForXml produces; single settings read only the first
		 * element.
		 */
		void setFromXml(String[] values);

		/**
		 * Receives the preferences to check and an editor to record removals in; the caller
		 * applies the editor.
		 */
		void remove(SharedPreferences preferences, SharedPreferences.Editor editor);

	}

	/**
	 * A group of numeric text entries whose defaults come from the string-array resource in
	 * arrayResId.
	 */
	public abstract static class _EditNumberPreferenceGroupWrapper extends _PreferenceGroupWrapper {
		/**
		 * Set by each subclass constructor; getDefaultValues reads it on every call.
		 */
		public int arrayResId;

		@Keep
		public _EditNumberPreferenceGroupWrapper(Context context, String profilePrefix) {
			super(context, profilePrefix);
		}

		@Override
		public StringPreferenceWrapper createWrapper(Context context) {
			return new EditNumberPreferenceWrapper(context);
		}

		@Override
		public StringPreferenceWrapper[] createWrapperArray(int count) {
			return new EditNumberPreferenceWrapper[count];
		}

		@Override
		public String[] getDefaultValues(int count) {
			// Ignores count and returns the whole resource array, so the array must have at least
			// as many entries as are requested.
			return context.getResources().getStringArray(arrayResId);
		}

	}

	/**
	 * Maps one logical setting onto getCount() stored keys, profilePrefix + keySuffix + index.
	 * With suffix S, a count of 6 gives the keys prefix+S0 to prefix+S5. Each key's default is the
	 * entry at the same index in getDefaultValues.
	 */
	public abstract static class _PreferenceGroupWrapper<T extends StringPreferenceWrapper> implements XmlPersistable {

		public final Context context;
		public final String profilePrefix;

		/**
		 * Tag under which the group's values are written; it is set by subclass constructors.
		 */
		public String xmlTag;
		/**
		 * Set by each subclass constructor before any wrapper is built; all keys are derived from
		 * it.
		 */
		public String keySuffix;

		@Keep
		public _PreferenceGroupWrapper(Context context, String profilePrefix) {
			this.context = context;
			this.profilePrefix = profilePrefix;
		}

		public abstract int getCount();

		public abstract String[] getDefaultValues(int count);

		@Override
		public String getXmlTag() {
			return xmlTag;
		}

		@Override
		public String[] getForXml() {
			// Builds fresh wrappers each time, so the values are read from storage, not cached.
			int count = getCount();
			String[] values = new String[count];
			T[] wrappers = getWrappers(count);
			for (int i = 0; i < count; i++) {
				values[i] = (String) wrappers[i].getValue();
			}
			return values;
		}

		@Override
		public void duplicate(XmlPersistable other) {
			int count = getCount();

			T[] wrappers = getWrappers(count);
			// The other setting is cast to the same group type and read with this group's count.
			T[] others = ((_PreferenceGroupWrapper<T>) other).getWrappers(count);

			for (int i = 0; i < count; i++) {
				others[i].setValue(wrappers[i].getValue());
			}
		}

		@Override
		public void setFromXml(String[] values) {
			// Uses the number of values given, not getCount(), so the array length decides how
			// many indexes are written; defaults are still needed for each of those indexes, and
			// an edit-number group whose resource array is shorter throws.
			int count = values.length;
			T[] wrappers = getWrappers(count);

			for (int i = 0; i < count; i++) {
				wrappers[i].setValue(values[i]);
			}
		}

		/**
		 * Builds one wrapper. If the index has no default, the first default is used and the
		 * out-of-range exception is reported, so the call still returns a wrapper for that key.
		 */
		public T getWrapper(int index) {
			String[] defaultValues = getDefaultValues(getCount());
			String defaultValue;
			try {
				defaultValue = defaultValues[index];
			} catch (ArrayIndexOutOfBoundsException e) {
				defaultValue = defaultValues[0];
				String message = "getInstance: " + e;
				Handler handler = AppUtils.handler;
				AppUtils.Reporter.instance.report(e);
			}
			T wrapper = createWrapper(context);

			wrapper.key = profilePrefix + keySuffix + index;
			wrapper.defaultValue = defaultValue;

			return wrapper;
		}

		/**
		 * Unlike getWrapper, an index without a default here throws instead of falling back.
		 */
		public T[] getWrappers(int count) {

			T[] wrappers = createWrapperArray(count);
			String[] defaultValues = getDefaultValues(count);

			for (int i = 0; i < count; i++) {

				T wrapper = createWrapper(context);

				wrapper.key = profilePrefix + keySuffix + i;
				wrapper.defaultValue = defaultValues[i];

				wrappers[i] = wrapper;
			}

			return wrappers;
		}

		public abstract T createWrapper(Context context);

		public abstract T[] createWrapperArray(int count);

		/**
		 * Removes only keys that exist, over the getCount() indexes; keys with higher indexes
		 * stay.
		 */
		@Override
		public void remove(SharedPreferences preferences, SharedPreferences.Editor editor) {
			T[] wrappers = getWrappers(getCount());
			for (PrefValue wrapper : wrappers) {
				if (preferences.contains(wrapper.key)) {
					editor.remove(wrapper.key);
				}
			}
		}

	}

	/**
	 * Base for settings that have no XML data: a null tag, an empty value array, and duplicate and
	 * load that do nothing. Subclasses only implement remove.
	 */
	public abstract static class _SimpleOnManage implements XmlPersistable {

		public final Context context;
		public final String profilePrefix;

		@Keep
		public _SimpleOnManage(Context context, String profilePrefix) {
			this.context = context;
			this.profilePrefix = profilePrefix;
		}

		@Override
		public String getXmlTag() {
			return null;
		}

		@Override
		public String[] getForXml() {
			return new String[0];
		}

		@Override
		public void duplicate(XmlPersistable other) {

		}

		@Override
		public void setFromXml(String[] values) {
		}

	}

	/**
	 * Float seek-bar setting that is exported as one string.
	 */
	public abstract static class XmlSeekBarPreference extends SeekBarPreferenceFloatWrapper implements XmlPersistable {

		public String seekBarXmlTag;

		public XmlSeekBarPreference(Context context) {
			super(context);
		}

		@Override
		public String getXmlTag() {
			return seekBarXmlTag;
		}

		@Override
		public String[] getForXml() {
			return new String[]{String.valueOf(getValue())};
		}

		@Override
		public void duplicate(XmlPersistable other) {
			((XmlSeekBarPreference) other).setValue(getValue());
		}

		@Override
		public void setFromXml(String[] values) {
			// Float.parseFloat throws on text that is not a number, so a malformed value stops the
			// load here.
			setValue(Float.parseFloat(values[0]));
		}

	}

	/**
	 * Text setting that is exported as a one-element array holding the stored string.
	 */
	public static abstract class XmlStringPreference extends StringPreferenceWrapper implements XmlPersistable {

		public String stringXmlTag;

		public XmlStringPreference(Context context) {
			super(context);
		}

		@Override
		public String getXmlTag() {
			return stringXmlTag;
		}

		@Override
		public String[] getForXml() {
			return new String[]{(String) getValue()};
		}

		@Override
		public void duplicate(XmlPersistable other) {
			((XmlStringPreference) other).setValue(getValue());
		}

		@Override
		public void setFromXml(String[] values) {
			setValue(values[0]);
		}

	}

	/**
	 * Check-box setting stored as a Boolean and written as "true" or "false".
	 */
	public static abstract class XmlBooleanPreference extends CheckBoxPreferenceWrapper implements XmlPersistable {

		public String booleanXmlTag;

		public XmlBooleanPreference(Context context) {
			super(context);
		}

		@Override
		public String getXmlTag() {
			return booleanXmlTag;
		}

		@Override
		public String[] getForXml() {
			return new String[]{getValue().toString()};
		}

		@Override
		public void duplicate(XmlPersistable other) {
			((XmlBooleanPreference) other).setValue(getValue());
		}

		@Override
		public void setFromXml(String[] values) {
			// Boolean.valueOf yields true only for "true", ignoring case, so any other text loads
			// as false.
			setValue(Boolean.valueOf(values[0]));
		}

	}

	/**
	 * Switch setting with the same boolean round trip as the check-box form.
	 */
	public static abstract class XmlSwitchPreference extends SwitchPreferenceWrapper implements XmlPersistable {

		public String switchXmlTag;

		public XmlSwitchPreference(Context context) {
			super(context);
		}

		@Override
		public String getXmlTag() {
			return switchXmlTag;
		}

		@Override
		public String[] getForXml() {
			return new String[]{getValue().toString()};
		}

		@Override
		public void duplicate(XmlPersistable other) {
			((XmlSwitchPreference) other).setValue(getValue());
		}

		@Override
		public void setFromXml(String[] values) {
			setValue(Boolean.valueOf(values[0]));
		}

	}

	/**
	 * List setting whose exported value is the stored entry value, not the entry's label.
	 */
	public static abstract class XmlListPreference extends ListPreferenceWrapper implements XmlPersistable {

		public String listXmlTag;

		public XmlListPreference(Context context) {
			super(context);
		}

		@Override
		public String getXmlTag() {
			return listXmlTag;
		}

		@Override
		public String[] getForXml() {
			return new String[]{(String) getValue()};
		}

		@Override
		public void duplicate(XmlPersistable other) {
			((XmlListPreference) other).setValue(getValue());
		}

		@Override
		public void setFromXml(String[] values) {
			setValue(values[0]);
		}

	}

	/**
	 * Numeric setting kept as a string, so the stored text is exported and loaded without parsing.
	 */
	public static abstract class XmlNumberPreference extends EditNumberPreferenceWrapper implements XmlPersistable {

		public String numberXmlTag;

		public XmlNumberPreference(Context context) {
			super(context);
		}

		@Override
		public String getXmlTag() {
			return numberXmlTag;
		}

		@Override
		public String[] getForXml() {
			return new String[]{(String) getValue()};
		}

		@Override
		public void duplicate(XmlPersistable other) {
			((XmlNumberPreference) other).setValue(getValue());
		}

		@Override
		public void setFromXml(String[] values) {
			setValue(values[0]);
		}

	}

	/**
	 * Group base that builds plain string wrappers and their array, for groups that hold names or
	 * colours.
	 */
	public static abstract class _StringPreferenceGroupWrapper extends _PreferenceGroupWrapper<StringPreferenceWrapper> {

		@Keep
		public _StringPreferenceGroupWrapper(Context context, String profilePrefix) {
			super(context, profilePrefix);
		}

		@Override
		public StringPreferenceWrapper createWrapper(Context context) {
			return new StringPreferenceWrapper(context);
		}

		@Override
		public StringPreferenceWrapper[] createWrapperArray(int count) {
			return new StringPreferenceWrapper[count];
		}

	}

	/**
	 * List setting whose picker summary adds a subclass-provided text after the chosen entry.
	 */
	public abstract static class SummarizedListPreference extends XmlListPreference {

		public SummarizedListPreference(Context context) {
			super(context);
		}

		@Override
		public Preference createPreference(Context context, Preference basePreference) {
			return super.createPreference(context, new SummarizedListPickerPreference(context));
		}

		public abstract String getSummary(Resources resources);

		// List picker whose summary is followed by the owning preference's extra summary text
		public class SummarizedListPickerPreference extends ListPreferenceWrapper._Preference {

			public SummarizedListPickerPreference(Context context) {
				super(context);
			}

			@Override
			public Preference.SummaryProvider<ListPreference> createSummaryProvider() {
				// Keeps the base list summary and appends the subclass text after a blank line.
				return new ListPreferenceWrapper._Preference.ListSummaryProvider() {
					@Override
					public CharSequence provideSummary(ListPreference preference) {
						return super.provideSummary(preference) + "\n\n"
								+ SummarizedListPreference.this.getSummary(preference.getContext().getResources());
					}
				};
			}

		}

	}

	/**
	 * Base for the ECU interpretation lists. The summary wraps the subclass description in two
	 * nested format strings.
	 */
	public abstract static class EcuInterpretationPreferenceBase extends SummarizedListPreference {

		public EcuInterpretationPreferenceBase(Context context) {
			super(context);
		}

		public abstract String getDescription();

		@Override
		public String getSummary(Resources resources) {
			return resources.getString(R.string.pref_car_ecu_interpreting_engine_remark,
					resources.getString(R.string.pref_car_ecu_interpreting_description,
							getDescription()
					)
			);
		}

		/**
		 * Builds three entries whose values are "0", "1" and "2". Each label formats the method
		 * entry text with its index, so stored values stay index strings.
		 */
		public void initEntries() {
			Context context = this.context;
			CharSequence[] entries = new CharSequence[3];
			String[] entryValues = new String[entries.length];
			for (int i = 0; i < entryValues.length; i++) {
				entryValues[i] = String.valueOf(i);
				entries[i] = context.getString(R.string.pref_car_ecu_interpreting_method_entry_arg,
						context.getString(R.string.pref_car_ecu_interpreting_method_entry),
						entryValues[i]
				);
			}
			this.entries = entries;
			this.entryValues = entryValues;
		}

	}

}
