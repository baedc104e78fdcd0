/*
 * Holds the selected car profile id as shared static state and switches the app over to a profile.
 * applyProfile reads that profile's stored settings and pushes them into global holders in a fixed
 * order: adapter and ECU name, engine features, counter, shift-light thresholds, gear and monitor
 * state, then the parameter registry and its rev limit. The static id is updated only at the end,
 * so hasProfile and getProfileName report the previous profile while loading runs. requireProfile
 * runs an action only when a profile exists and otherwise sends the user to settings.
 */
package net.melmeza.melmeza.preferences.car;

import app.profile.CarPreferenceFactory;
import profile.CounterPreference;
import app.profile.IdListPreference;
import app.profile.OxygenSensorList;
import app.profile.ParameterPreference;
import app.profile.ProfileStringPrefAlt;
import app.profile.ProtocolSettingsFactory;
import app.profile.ScaledPreference;
import app.profile.ReportCallback;

import app.main.AdapterType;
import app.main.AppGlobals;
import app.main.ConfigSync;
import app.main.EcuManager;
import app.main.GearManager;
import app.main.HandlerSetup;
import app.main.ShiftSession;
import app.main.StringResourceSet;

import app.maps.loader.MapsHelper;

import app.monitors.MonitorManager;

import app.ui.util.NavAction;
import app.ui.util.UiUtils;

import app.state.AppState;

import app.prefs.PreferenceBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Array;
import java.util.Arrays;

import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.parameters.RangedParameter;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.SwitchSettingS;

public abstract class CarProfileManager {
	/**
	 * "-1" is the sentinel for no profile; hasProfile compares against it.
	 */
	public static String profileId = "-1";

	/** The data-log parameter list when none is stored: empty, so the built-in set is used. */
	public static final java.util.List<Integer> DEFAULT_LOG_PARAMETERS = java.util.Collections.emptyList();

	/**
	 * Returns "" when no profile is selected, otherwise the stored string preference for the
	 * current id.
	 */
	public static String getProfileName() {
		return hasProfile() ?
				(String) CarPreferenceFactory.createStringPreference(MapsHelper.app, profileId).getValue() :
				"";
	}

	public static boolean hasProfile() {
		return !profileId.equals("-1");
	}

	public static void applyProfile(Context context, String profileId) {
		String oldName = EcuManager.ecuName;
		AdapterType.select(context, profileId, (String) new OxygenSensorList(context, profileId).getValue());
		EcuManager.ecuName = (String) new ProfileStringPrefAlt(context, profileId).getValue();

		int oldPeriod = HandlerSetup.counter;
		ConfigSync.INSTANCE.applyEnabled(((StringResourceSet) new Profile$Manager$PrefEngineFeatures(context, profileId).getValue()).hasResourceString(2131952989));
		HandlerSetup.counter = (Integer) new CounterPreference(context, profileId).getNumberValue();

		ShiftSession shiftLight = ShiftSession.DEFAULT;
		// This switch is read with only the context, not the profile id.
		shiftLight.active = (Boolean) new SwitchSettingS(context).getValue();
		// thresholds is the array held by the shared DEFAULT session, so the writes below change
		// it in place.
		int[] derivedThresholds = shiftLight.thresholds;
		int size = derivedThresholds.length;
		ProtocolSettingsFactory settingsFactory = new ProtocolSettingsFactory(context, profileId);
		IntEditNumberPreference[] thresholdPreferences = (IntEditNumberPreference[]) new ScaledPreference(settingsFactory).createAll();
		// Created as Integer[] through Array.newInstance so the cast to Integer[] below succeeds.
		Object[] sources = (Object[]) Array.newInstance(Integer.class, thresholdPreferences.length);
		for (int i = 0; i < thresholdPreferences.length; i++) {
			sources[i] = (Integer) thresholdPreferences[i].getNumberValue();
		}
		Integer[] values = (Integer[]) sources;

		// When the stored count and the array length differ, every slot is first reset to 99999
		// and only the overlap is copied. For 5 slots and 3 stored values, slots 0 to 2 take the
		// stored values and slots 3 and 4 stay 99999. Equal lengths copy every value with no
		// reset.
		if (derivedThresholds.length != values.length) {
			size = Math.min(derivedThresholds.length, values.length);
			Arrays.fill(derivedThresholds, 99999);
		}

		for (int i = 0; i < size; i++) {
			derivedThresholds[i] = values[i];
		}

		GearManager gm = AppGlobals.gearController;
		gm.runLocked(new ReportCallback(gm, context, profileId, 7));
		MonitorManager.resetMonitors(context, profileId);

		// The parameter registry is built for the profile's adapter before its parameters are read.
		ParameterRegistry.load(context, profileId, AdapterType.current);
		RangedParameter rx = ParameterRegistry.instance.require("REV$NDL");
		IdListPreference idListPreference = new IdListPreference(context, profileId);
		// The maximum of the REV$NDL parameter comes from a number preference whose key is built
		// from index 1 and the profile id; require looks it up in the registry just loaded for
		// this profile.
		rx.setMax(((Integer) ((IntEditNumberPreference) new ParameterPreference(idListPreference).createPreference(PreferenceBase.buildKey(1, profileId))).getNumberValue()).intValue());
		AppState.setProfile(context, profileId);
		// The qualified name is needed because the parameter of the same name hides the static
		// field; assigning it last keeps the old id visible until everything above has run.
		CarProfileManager.profileId = profileId;
	}

	/**
	 * Runs the action at once when a profile exists; otherwise the action is not run, a message is
	 * shown and settings are opened instead.
	 */
	public static void requireProfile(Activity activity, Runnable runnable) {
		if (hasProfile()) {
			runnable.run();
		} else {
			UiUtils.toast(activity.getString(2131953108), false);
			NavAction action = new NavAction(0, SettingsActivity.class);
			// The intent action asks to select a profile when the factory has stored keys and to
			// create one when it has none.
			String intentAction = new CarPreferenceFactory(activity).keys != null ?
					"net.melmeza.melmeza.actionProfileSelect" : "net.melmeza.melmeza.actionProfileCreate";
			// The intent is created only if the action does not hold one yet, before its action
			// string is set.
			if ((Intent) action.intent == null) {
				action.intent = action.createIntent();
			}
			((Intent) action.intent).setAction(intentAction);
			action.onClose(activity);
		}
	}
}
