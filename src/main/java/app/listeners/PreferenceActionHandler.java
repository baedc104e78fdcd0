/*
 * One listener class whose int kind picks the behavior for the callbacks it implements: preference
 * changes and clicks, state notifications, a database query, an auth result, a Bluetooth event, a
 * permission result and fragment results. Instances are built with a kind, and switch statements
 * map kinds to actions, with unlisted kinds falling to each switch's default branch. Only
 * dispatch, onPreferenceChange and onPreferenceClick read kind; the other callbacks act the same
 * for every instance.
 */
package app.listeners;

import app.auth.AuthFlowFragment;
import app.auth.AuthInfo;
import app.auth.DeviceErrorDialog;
import app.auth.FlowCallback;
import app.callbacks.FailureListener;
import app.db.DatabaseFunction;
import app.main.AdapterType;
import app.main.AppGlobals;
import app.main.GearManager;
import app.monitors.GaugeSet;
import app.notify.ListenerNotifier;
import app.notify.StateListener;
import app.notify.StateSource;
import app.permissions.PermissionCallback;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import app.state.AppState;
import app.binding.ServiceBinding;
import com.google.android.datatransport.runtime.TransportContext;
import app.ui.util.AppUtils;
import app.work.tasks.BluetoothSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.Objects;

import net.melmeza.melmeza.bluetooth.DeviceCollector;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.gui.ResultListener;
import net.melmeza.melmeza.preferences.car.CarParameterPreference;
import net.melmeza.melmeza.system.SafeJsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreferenceActionHandler
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, FailureListener, ListenerNotifier,
		DatabaseFunction, FlowCallback, BluetoothEventListener, PermissionCallback, ResultListener {

	/**
	 * Chooses the branch: dispatch uses 7 to 10, onPreferenceChange 0 to 2, onPreferenceClick 3,
	 * each with a default for any other value.
	 */
	public final int kind;

	public PreferenceActionHandler(int kind) {
		this.kind = kind;
	}

	@Override
	public void dispatch(StateListener a, StateSource b) {
		// Kinds 7 to 9 pass the source on; kind 10 and the default take no argument, so any
		// unlisted kind, including 0, triggers onResume.
		switch (kind) {
		case 7:
			a.onStart(b);
			break;
		case 8:
			a.onEnd(b);
			break;
		case 9:
			a.onCancel(b);
			break;
		case 10:
			a.onPause();
			break;
		default:
			a.onResume();
		}
	}

	@Override
	public Object apply(Object a_) {
		SQLiteDatabase a = (SQLiteDatabase) a_;
		// Lists each transport context that has at least one event; distinct drops repeats when
		// several events share a context.
		String sql = "SELECT distinct t._id, t.backend_name, t.priority, t.extras"
				+ " FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
		Cursor c = a.rawQuery(sql, new String[0]);
		try {
			ArrayList<Object> result = new ArrayList<Object>();
			while (c.moveToNext()) {
				TransportContext.Builder builder = TransportContext.builder();
				builder.setBackendName(c.getString(1));
				builder.setPriority(PriorityMapping.valueOf(c.getInt(2)));
				String string = c.getString(3);
				// Extras are stored as Base64 text; a null column yields null extras instead of a
				// decode.
				builder.setExtras(string == null ? null : Base64.decode(string, 0));
				result.add(builder.build());
			}
			return result;
		} finally {
			// Closing in finally releases the cursor even if building a context throws.
			c.close();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		switch (kind) {
		case 0:
			// Calibration is applied only while AppState.instance is null; returning true still
			// lets the preference store the value. Non-numeric text makes parseFloat throw.
			if (AppState.instance == null) {
				GaugeSet.calibration = Float.parseFloat((String) newValue);
			}
			return true;
		case 1:
			Units.rpmUnit.unit = newValue.toString();
			return true;
		case 2:
			Context context = preference.getContext();
			Intent i = new Intent();
			// NEW_TASK with CLEAR_TASK replaces the current task, so MainActivity starts fresh;
			// the ignore-timeout extra is carried over only when the context is an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (context instanceof Activity) {
				i.putExtra("melmezaIgnoreTimeout",
						((Activity) context).getIntent().getStringExtra("melmezaIgnoreTimeout"));
			}
			context.startActivity(i.setClass(context, MainActivity.class));
			return true;
		default:
			Context c = preference.getContext();
			// Any other kind hands the new value to a ServiceBinding and accepts the change
			// without waiting for a reply.
			new ServiceBinding(c, 3).send(new DispatchingCallback(2, c, newValue));
			return true;
		}
	}

	@Override
	public void onResult(AuthFlowFragment resultTag, AuthInfo info) {
		SafeJsonObject json = info.store;
		int errorCode = json.optInt("error_code", -1);
		BluetoothSession session = resultTag.getFlowState();
		// A zero error code with an incomplete payload is logged and rewritten to 5, so the error
		// dialog path below runs instead of resuming.
		if (errorCode == 0 && info.isIncomplete(errorCode)) {
			AppUtils.logException(new Throwable("json is invalid: " + info));
			errorCode = 5;
			json.putIntSafe(5, "error_code");
		}
		// The result expires 600000 ms, ten minutes, after now.
		json.putLongSafe(System.currentTimeMillis() + 600000L, "expire");
		AuthInfo existing = session.getAuthInfo();
		String checkedId = session.getDeviceId();
		info.saveReceipt(existing);
		JSONObject database = existing.store;
		JSONArray existingCheckedIds = database.optJSONArray("checkedIds");
		if (existingCheckedIds == null)
			existingCheckedIds = new JSONArray();
		// The current device id is appended to the checked ids carried over from the stored info.
		existingCheckedIds.put(checkedId);
		json.putSafe(existingCheckedIds, "checkedIds");

		// add ids that are not yet present
		JSONArray existingMappings = database.optJSONArray("ids");
		if (existingMappings != null) {
			JSONArray ids = json.optJSONArray("ids");
			if (ids != null) {
				int originalLength = ids.length();
				int length = existingMappings.length();
				for (int i = 0; i < length; i++) {
					String item = existingMappings.optString(i);
					boolean found = false;
					// Only the original entries are searched, so stored ids absent from the new
					// list are appended once each: stored [a, b] with new [b] gives [b, a].
					for (int j = 0; j < originalLength; j++) {
						if (item.equals(ids.optString(j))) {
							found = true;
							break;
						}
					}
					if (!found) {
						ids.put(item);
					}
				}
				// json is rewritten only when something was appended.
				if (originalLength != ids.length()) {
					json.putSafe(ids, "ids");
				}
			}
		}
		// Auth data is persisted under the device address before the flow resumes or the error
		// shows.
		session.saveAuthData(info.persist(session.getDevice().getAddress()));
		if (errorCode == 0)
			resultTag.resumeTask();
		else
			DeviceErrorDialog.showError(resultTag, errorCode);
	}

	@Override
	public void onEvent(com.bumptech.glide.manager.r_2 task) {
		task.getClass();
		// The adapter type is read once so collection and the callback receive the same value.
		final AdapterType type = AdapterType.current;
		task.c(DeviceCollector.collect(new DeviceCollector(1), task, type), type);
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onPermissionResult(boolean granted) {
		AppGlobals.gearController.initialized = granted;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		switch (kind) {
		case 3: {
			final FragmentActivity a = (FragmentActivity) preference.getContext();
			CharSequence title = preference.getTitle();
			// A preference with no title fails here with NullPointerException before the cast to
			// String.
			Objects.requireNonNull(title);
			com.bumptech.glide.c_2.p(a, (String) title);
			return true;
		}
		default: {
			FragmentActivity fragment = (FragmentActivity) preference.getContext();
			Resources res = fragment.getResources();
			// The dialog body is HTML built from resource strings, joined by two line breaks and
			// passed under the key htmlText.
			String content = res.getString(2131952903) + "<br><br>"
					+ com.bumptech.glide.c_2.k(2131951754, res.getString(2131952828) + ": "
							+ res.getString(2131952900));
			Bundle params = new Bundle(1);
			params.putString("htmlText", content);
			com.bumptech.glide.c_2.n(fragment, CarParameterPreference.TitledConfirmDialog.class, params);
			return true;
		}
		}
	}

	@Override
	public void onResultReceived(Bundle bundle, String requestKey) {
		GearManager c = AppGlobals.gearController;
		c.getClass();
		c.runLocked(new CallbackHandler(c, 24));
	}

	@Override
	public void onFragmentResult(String requestKey, Bundle result) {
		com.google.android.gms.internal.ads.a_2.d(this, requestKey, result);
	}

}
