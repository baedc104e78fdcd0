/*
 * Routes many unrelated callbacks through a single class: each instance pairs an owner object
 * (target) with an integer kind chosen by whoever creates it, and most callback methods begin by
 * casting target to the type that role expects. Where several roles share one interface method, as
 * in onPreferenceChange, onActivityResult and then, a switch on kind picks the branch. The roles
 * cover gauge and fuel preferences, account linking and sign-in results, file save and pick
 * results, fuel fill-up results, billing responses and keyboard content commits. Fields are final,
 * so an instance serves the one role it was built for.
 */
package app.listeners;

import app.auth.AccountRecord;
import app.auth.AuthButtonHandler;
import app.auth.AuthFlowFragment;
import app.auth.AuthInfo;
import app.auth.BillingErrorListener;
import app.auth.BillingPreference;
import app.auth.ClickHandler;
import app.auth.DeviceErrorDialog;
import app.auth.EmailSignInDialog;
import app.auth.FlowCallback;
import app.auth.GoogleAuthProvider;
import app.auth.MessageDialog;
import app.auth.ParamRequest;
import app.auth.PurchaseQuery;
import app.auth.ResultCallback;
import app.auth.ProviderSelectDialog;

import app.purchase.PurchaseHelper;
import app.dispatch.MultiRoleHolder;
import app.fuel.EditableFuelGauge;
import app.fuel.FuelGaugeProfile;
import app.fuel.dialog.FuelDialog;
import app.monitors.GaugeSet;
import app.main.GearManager;
import app.main.GearStats;
import app.main.GearUpdate;
import app.maps.loader.MapsHelper;
import app.parcel2.ParcelHelper;
import app.prefs.PreferenceBase;
import app.preferences.dialog.PercentPreferenceDialog;
import app.profile.ChangeListener;
import app.profile.ChoicePreferences;
import app.profile.CylinderCountPreference;
import app.profile.FuelPreference;
import app.profile.ProfileHolder;
import app.profile.ReportCallback;
import app.profile.Revertible;
import app.state.AppState;
import app.store.ProfileStore;
import signal.SignalLevel;
import app.ui.util.AppUtils;
import app.ui.util.FileIoException;
import app.ui.util.FilePicker;
import app.ui.util.FileSaver;
import app.ui.util.PickListener;
import app.ui.util.UiUtils;
import app.work.tasks.BluetoothSession;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import util.MathUtil;

import parameters.BaseParameter;
import parameters.ManagedParameter;
import parameters.NumberParameter;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import app.callbacks.LibraryCalls;

import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.parameters.RangedParameter;
import net.melmeza.melmeza.preferences.EnumLongPreference;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.preference.Preference;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.I_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import org.json.JSONException;

/**
 * An instance given the wrong kind for a method fails with ClassCastException at the first cast,
 * because no method checks target's type before casting.
 */
public final class CallbackHandler implements
		Preference.OnPreferenceChangeListener, Revertible, Preference.SummaryProvider,
		FragmentResultListener,
		FlowCallback, ResultCallback, OnCompleteListener,
		ActivityResultCallback, GearUpdate, Continuation,
		ProductDetailsResponseListener, SkuDetailsResponseListener
{
	/**
	 * Type selector
	 */
	public final int kind;

	/**
	 * Owner
	 */
	public final Object target;

	/**
	 * Creates new callback
	 *
	 * @param target owner
	 */
	public CallbackHandler(Object target, int kind) { this.kind = kind; this.target = target; }

	/** Delivers the cached account record */
	@Override public void onResult(BillingErrorListener listener) {
		// The record is looked up in the cache map under the owning preference's key; a miss
		// yields a fresh empty AccountRecord, so the listener never receives null.
		PurchaseHelper cache = (PurchaseHelper)target;
		AccountRecord record =
				(AccountRecord)((HashMap)cache.map).get(((BillingPreference)cache.owner).key);
		listener.onPurchase(record != null ? record : new AccountRecord());
	}
	
	/** Preference change handler */
	@Override public boolean onPreferenceChange(Preference p, Object newValue)
	{
		// Kinds 0, 1, 2 and 6 to 10 have their own branches and every other kind falls to the
		// percent dialog branch; every branch returns true, which lets the preference framework
		// persist the new value.
		switch (kind) {
		case 0:
			CurrencyPreference b = (CurrencyPreference)target;
			// The getClass() calls here and below serve only as null checks: a null target or
			// owner throws NullPointerException at this point instead of deeper in the call.
			b.getClass();
			Context ctx = p.getContext();
			String str = newValue.toString();
			b.owner.getClass();
			b.owner.applyStringValue(ctx, str);
			return true;
		case 1:
			return ((ListPreferenceSpec) target).handleChange(p, newValue);
		case 2:
		{
			FixedOptionsPreference b1 = (FixedOptionsPreference)target;
			b1.getClass();
			// The new value must be an integer string; anything else throws NumberFormatException.
			int id = Integer.parseInt(newValue.toString());
			b1.owner.applyIntValue(id);
			return true;
		}
		case 6:
		/** Range preference for a gauge */
		{
			ProfileHolder holder = (ProfileHolder)target;
			AppState state = AppState.instance;
			// Without an AppState instance only the null check on holder runs and the change is
			// still accepted.
			if (state != null) {
				FuelGaugeProfile profile = state.getGauge(holder.profileId);
				if (profile != null) {
					float str6 = Float.parseFloat((String)newValue);
					// The old maximum is kept so the low-range parameter can be compared against
					// it after the profile takes the new one.
					float str4 = profile.maxValue;
					profile.maxValue = str6;
					NumberParameter gauge2 = profile.current;
					if (gauge2 instanceof EditableFuelGauge) {
						EditableFuelGauge gauge5 = (EditableFuelGauge)gauge2;
						// Locking the gauge keeps the range change and the value refresh together
						// with respect to other code that synchronizes on it.
						synchronized (gauge5) {
							RangedParameter par = gauge5.lowParameter;
							// The low parameter's upper bound follows the new maximum only while
							// it equalled the old one: old 60, range[1] 60, new 80 moves it to 80,
							// while a range[1] of 50 stays at 50.
							if (str4 == par.range[1])
								par.setMax(str6);
							// The current value is passed back to the gauge after the range
							// change.
							gauge5.updateValue((Double)gauge5.value);
						}
					}
				}
			} else holder.getClass();
			return true;
		}
		case 7:
		{
			FuelGaugeProfile profile1 = (FuelGaugeProfile)target;
			// A null profile target is tolerated here; the change is accepted with nothing
			// applied.
			if (profile1 != null)
				profile1.updateStoredValue(p.getContext(), Float.parseFloat((String)newValue));
			return true;
		}
		case 8:
		/** Threshold preference for a gauge */
		{
			AppState state1 = AppState.instance;
			ChangeListener handler1 = (ChangeListener)target;
			if (state1 != null) {
				FuelGaugeProfile profile2 = state1.getGauge(handler1.profileId);
				if (profile2 != null)
					profile2.threshold = Float.parseFloat((String)newValue);
			} else handler1.getClass();
			return true;
		}
		case 9:
		/** Fuel calibration preference for a profile */
		{
			FuelPreference preference1 = (FuelPreference)target;
			preference1.getClass();
			AppState state2 = AppState.instance;
			// Calibration is written to the shared GaugeSet field only when this preference
			// belongs to the active profile (state2.profile.first); for other profiles the value
			// is just persisted.
			if (state2 != null && ((String)state2.profile.first).equals(preference1.profileId))
				GaugeSet.calibration = Float.parseFloat((String)newValue);
			return true;
		}
		case 10:
		/** Cylinder count preference handler */
		{
			CylinderCountPreference pref14 = (CylinderCountPreference)target;
			pref14.getClass();
			// Each cylinder maps to two stored values, so count 4 keeps the entries returned by
			// valuesUpTo(8).
			int count = Integer.parseInt((String)newValue);
			PreferenceBase mp = pref14.settings;
			Set<String> unions = mp.keys;
			Objects.requireNonNull(unions);
			Set<String> reduced = mp.valuesUpTo(count * 2);
			// When stored keys exceed the reduced set, only the surplus keys are removed;
			// otherwise the reduced set replaces the keys and is written to shared preferences
			// under mp.key.
			if (unions.size() > reduced.size()) {
				HashSet<String> diff = new HashSet<>();
				for (String item : unions) {
					if (!reduced.contains(item)) {
						diff.add(item);
					}
				}
				mp.removeValues(diff);
			} else {
				mp.keys = reduced;
				mp.prefs.edit().putStringSet(mp.key, reduced).apply();
			}
			return true;
		}
		default:
		/** Percentage preference dialog sync handler */
		{
			PercentPreferenceDialog dialog = (PercentPreferenceDialog)target;
			dialog.getClass();
			float str2 = Float.parseFloat((String)newValue);
			// The dialog always shows the parsed percent; the follow-up call with the argument key
			// "prefKey" runs only when the dialog is editable.
			dialog.showPercent(str2);
			if (dialog.isEditable())
				android.support.v4.media.session.b_2.r(dialog.requireArguments().getInt("prefKey"), str2);
			return true;
		}
		}
	}

	/** Account link result */
	@Override public void onResult(AuthFlowFragment frag, AuthInfo result)
	{
		ParamRequest handler = (ParamRequest)target;
		handler.getClass();
		BluetoothSession ds = frag.getFlowState();
		BluetoothDevice device = ds.getDevice();
		SafeJsonObject json = result.store;
		// A missing error_code reads as -1, so such a response goes down the failure path.
		int err = json.optInt("error_code", -1);
		if (err == 0)
		{
			// Success needs error code 0, a complete result and the session's account id listed
			// under "trials" or "ids", chosen from the request type.
			if (!result.isIncomplete(err))
			{
				String name = StringBuilderFactory.resolveAccountType(handler.requestType) == 0 ? "trials" : "ids";
				if (result.containsId(name, ds.getAccountId()))
				{
					Long trialExp = null;
					// Only request type 1 derives a trial expiry, in seconds since the epoch.
					if (handler.requestType == 1) {
						long exp = json.optLong("trial_exp", -1);
						long ts = System.currentTimeMillis()/1000;
						if (exp == -1) {
							AppUtils.logException(new Throwable(
									"trial_exp=-1, using fallback value, json=" + result));
							// A missing trial_exp is logged and replaced by one hour from now, ts
							// + 3600.
							exp = ts + 3600;
						} else {
							// 35 days is 3,024,000 seconds; a later expiry is logged but still
							// kept.
							long maxexp = ts + 35 * 86400;
							if (exp > maxexp) {
								AppUtils.logException(new Throwable(
										"trial_exp=" + exp + ", maxExp=" + maxexp + ", json=" + result));
							}
						}
						trialExp = exp;
						// The expiry is saved in a long preference keyed by the session's adapter
						// type.
						new EnumLongPreference(MapsHelper.app, ds.getAdapterType())
								.trySetValue(trialExp);
					}
					// The result with its local token and optional expiry is persisted under the
					// device's Bluetooth address.
					result.copyWithLocalToken(trialExp).persist(device.getAddress());

					// An attached fragment shows MessageDialog with the handler's argument as
					// "message"; a detached one gets no dialog and has its account voided.
					if (frag.isAdded())
					{
						String msg = handler.argument;
						Bundle msgRs = (Bundle)frag.getFlowState().bundle;
						msgRs.putString("message", msg);
						AuthFlowFragment.BaseAuthDialog.showDialog(frag, MessageDialog.class, null);
					}
					else
					{
						com.bumptech.glide.manager.r_2.a(frag.getSafeContext(), device);
						frag.voidAccount();
					}
					return;
				}
			}
			// A zero error code that fails the checks becomes -10 in both the local variable and
			// the stored JSON, so the persisted record and the error dialog agree.
			err = -10;
			json.putIntSafe(-10, "error_code");
		}

		// Failed results carry an expiry 10 minutes ahead, 600,000 ms past the current time in
		// milliseconds.
		long cooldown = System.currentTimeMillis() + 10*60*1000L;
		json.putLongSafe(cooldown, "expire");
		// The failed result is still persisted for the device and handed to the session's auth
		// data.
		ds.saveAuthData(result.persist(device.getAddress()));
		String action = StringBuilderFactory.resolveAccountType(handler.requestType) == 0 ? "ACC_TRIAL" : "ACC_LINK";
		String serverJson = ((Bundle)ds.bundle).getString("json");
		// The log records the action, the account id and the server JSON, or an empty string when
		// the bundle has none.
		AppUtils.logException(new Throwable("link action=" + action +
				" failed for accId=" + ds.getAccountId() + ", server json: " +
				(serverJson != null? serverJson: "")));
		DeviceErrorDialog.showError(frag, err);
	}

	/** Activity results */
	@Override public void onActivityResult(Object result)
	{
		switch (kind) {
		/** Google sign-in result */
		case 23: {
			// The sign-in result is rebuilt from intent extras: no data gives an internal error,
			// no account gives the status extra or an internal error, an account gives success.
			ActivityResult activityResult = (ActivityResult) result;
			ProviderSelectDialog dialog = (ProviderSelectDialog) target;
			dialog.getClass();
			Intent data = activityResult.getData();
			Status internalError = Status.RESULT_INTERNAL_ERROR;
			GoogleSignInResult signInResult;
			if (data == null) {
				signInResult = new GoogleSignInResult(null, internalError);
			} else {
				Status statusExtra = (Status) data.getParcelableExtra("googleSignInStatus");
				GoogleSignInAccount accountExtra = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
				if (accountExtra == null) {
					signInResult = new GoogleSignInResult(null, statusExtra != null ? statusExtra : internalError);
				} else {
					signInResult = new GoogleSignInResult(accountExtra, Status.RESULT_SUCCESS);
				}
			}
			Status status = signInResult.getStatus();
			GoogleSignInAccount account;
			Task<GoogleSignInAccount> task;
			// Wrapping the outcome in a Task lets getResult(ApiException.class) throw for every
			// failed status, so the catch block handles all failures.
			if (status.isSuccess() && (account = signInResult.getSignInAccount()) != null) {
				task = Tasks.forResult(account);
			} else {
				task = Tasks.forException(I_2.m(status));
			}
			try {
				task.getResult(ApiException.class);
				dialog.dismiss();
				GoogleAuthProvider provider = new GoogleAuthProvider();
				AuthFlowFragment flow = (AuthFlowFragment) dialog.requireParentFragment();
				// A step of -1 reopens the provider dialog under "signInDialog"; any other value
				// advances the flow to that step.
				int step = provider.computeHeight(flow);
				if (step != -1) {
					flow.advanceTask(step);
				} else {
					AuthFlowFragment.BaseAuthDialog.showDialog(flow, ProviderSelectDialog.class, "signInDialog");
				}
			} catch (ApiException e) {
				int statusCode = e.getStatusCode();
				// Status codes 12500 to 12502 skip the call in the default branch; every other
				// code is passed to it.
				switch (statusCode) {
				case 12500:
				case 12501:
				case 12502:
					break;
				default:
					com.bumptech.glide.d_2.g(statusCode);
					break;
				}
				// Code 7 shows the auth_failure message, 12501 shows nothing, and every other code
				// shows the auth_error toast.
				if (statusCode == 7) {
					com.bumptech.glide.c_2.p(dialog.requireActivity(), dialog.getString(R.string.auth_failure));
				} else if (statusCode != 12501) {
					UiUtils.toastResource(R.string.auth_error, false);
				}
			}
			return;
		}
		/** File save destination */
		case 25: {
			Uri uri = (Uri) result;
			FileSaver saver = (FileSaver) target;
			saver.getClass();
			// A null URI means no destination was chosen; the saver is told the save finished
			// unsuccessfully.
			if (uri == null) {
				saver.onFinished(false);
			} else {
				boolean saved = false;
				// The stream is closed by try-with-resources even when writing fails; a null
				// stream is turned into an IOException so it takes the same error path.
				try (OutputStream stream = MapsHelper.app.getContentResolver().openOutputStream(uri)) {
					if (stream == null) {
						throw new IOException("output stream null");
					}
					saver.writeContent(stream);
					saved = true;
				} catch (IOException e) {
					// A FileIoException skips the toast and the log; the save is still reported as
					// failed.
					if (!(e instanceof FileIoException)) {
						e.toString();
						UiUtils.toastResource(R.string.auth_error, true);
						AppUtils.logException(e);
					}
				}
				// onSaved runs only after writeContent returned normally, and onFinished always
				// receives the outcome.
				if (saved) {
					saver.onSaved();
				}
				saver.onFinished(saved);
			}
			return;
		}
		/** File pick result */
		default: {
			ActivityResult activityResult = (ActivityResult) result;
			FilePicker picker = (FilePicker) target;
			picker.getClass();
			// Only a result code of -1, Activity.RESULT_OK, with a listener present imports the
			// picked data; other results are ignored.
			if (activityResult.getResultCode() == -1) {
				PickListener listener = picker.listener;
				if (listener != null) {
					PickListener[] listeners = {listener};
					ParcelHelper.importFromIntent(activityResult.getData(), listeners);
				}
			}
			return;
		}
		}
	}

	/**
	 * Callback for sign-in completion
	 *
	 * @param task task
	 */
	@Override public void onComplete(Task task)
	{
		AuthButtonHandler handler = (AuthButtonHandler)target;
		EmailSignInDialog dialog = handler.host;
		// The progress indicator is hidden before the outcome is examined, so it disappears on
		// success and failure alike.
		dialog.contentView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
		try {
			// getResult throws the FirebaseAuthException when the task failed with one; a
			// successful result that handleResult rejects gets a generic error toast.
			if (!handler.handleResult(((Task<?>)task).getResult(FirebaseAuthException.class)))
				UiUtils.toastResource(R.string.auth_error, true);
		} catch (Exception e) {
			e.toString();
			// An invalid-user error skips the specific branches below and goes straight to message
			// matching.
			if (!(e instanceof FirebaseAuthInvalidUserException)) {
				if (e instanceof FirebaseAuthInvalidCredentialsException) {
					handler.onFailure();
					return;
				}
				// A collision shows the linked_account text in a dialog when an activity is
				// attached, otherwise as a toast.
				if (e instanceof FirebaseAuthUserCollisionException) {
					FragmentActivity act = dialog.getActivity();
					if (act != null) {
						net.melmeza.melmeza.gui.MessageDialog.showMessage(act,
								act.getString(R.string.linked_account));
						return;
					}
					UiUtils.toastResource(R.string.linked_account, true);
					return;
				}
				// Rate limiting is detected on the cause; when the handler requires a password,
				// the forgot-password view is revealed and wired to a ClickHandler of kind 1.
				if (e.getCause() instanceof FirebaseTooManyRequestsException) {
					UiUtils.toastResource(R.string.exceeded_attempts, false);
					if (handler.requiresPassword) {
						View display = dialog.contentView.findViewById(R.id.forgot_pwd);
						display.setVisibility(View.VISIBLE);
						display.setOnClickListener(new ClickHandler(dialog, 1));
					}
					return;
				}
			}
			// The message and the cause's message are joined and lowercased so the substrings
			// below match regardless of case.
			String msgExt = e.getMessage();
			Throwable t = e.getCause();
			if (t != null)
				msgExt += ", " + t.getMessage();
			if (msgExt != null) {
				msgExt = msgExt.toLowerCase();
				// Connection problems get a dedicated message
				for (String errorStr : new String[]{
						"internal error",
						"network error",
						"reset by peer",
						"failed to connect",
						"connection timed out"
					}) {
					if (msgExt.contains(errorStr)) {
						FragmentActivity act = dialog.getActivity();
						if (act != null) {
							net.melmeza.melmeza.gui.MessageDialog.showMessage(act,
									act.getString(R.string.auth_failure));
							return;
						}
						UiUtils.toastResource(R.string.auth_error, true);
						return;
					}
				}
			}
			// Failures matching no case are logged and shown as the generic error toast.
			AppUtils.logException(e);
			UiUtils.toastResource(R.string.auth_error, true);
		}
	}

	/** Fuel dialog result */
	@Override public void onFragmentResult(String requestKey, Bundle result)
	{
		FuelDialog dialog = (FuelDialog)target;
		// The user-entered amount text is stored in the dialog's arguments under the same key.
		dialog.requireArguments().putString("fuelAmountUser",
				result.getString("fuelAmountUser"));
		float fuelAmount = result.getFloat("fuelAmount");
		float fuelCost = result.getFloat("paidAmount");
		FuelGaugeProfile profile = dialog.tanks;
		if (profile != null)
		{
			// Weighted average of the stored value and the new fill-up
			Context ctx = dialog.requireContext();
			String key = (String)profile.first;
			FuelPreference pref = new FuelPreference(ctx, key);
			float prev = (Float)pref.getNumberValue();
			float trip = profile.scaledLimit;
			Preference p = pref.createPreference();
			// Weighted average: stored 2.0 over a trip of 40 plus cost 90 for 30 units gives (80 +
			// 90) / 70, about 2.43.
			String avgCost = String.valueOf((prev*trip + fuelCost) / (trip + fuelAmount));
			pref.trySetValue(avgCost);
			// The preference's own change listener is called with the new value so its handling
			// runs; a missing listener fails in requireNonNull.
			Preference.OnPreferenceChangeListener listener = p.getOnPreferenceChangeListener();
			Objects.requireNonNull(listener);
			listener.onPreferenceChange(p, avgCost);
			NumberParameter num = profile.current;
			if (num instanceof EditableFuelGauge) {
				EditableFuelGauge editableFuelGauge = (EditableFuelGauge) num;
				synchronized (editableFuelGauge) {
					// The fill-up is added to the owning profile's scaledLimit and clamped to [0,
					// maxValue]: 20 + 30 with maximum 45 saves 45.
					float adjusted = editableFuelGauge.owner4.scaledLimit + fuelAmount;
					editableFuelGauge.saveValue(ctx, MathUtil.clamp(adjusted,
									0, editableFuelGauge.owner4.maxValue));
				}
			}
			// Every range parameter of the profile is committed after the update.
			ManagedParameter[] parameters = profile.getRanges();
			for (ManagedParameter parameter : parameters)
				((BaseParameter)parameter).commit();
		}
	}

	/** Revert handler */
	@Override public void revert() throws IOException {
		// Only the first element is consulted; an empty array throws
		// ArrayIndexOutOfBoundsException.
		Revertible[] handlers = (Revertible[])target;
		/* Delegates to the first stored handler, if any */
		if (handlers[0] != null)
			handlers[0].revert();
    }

	/** Summary provider */
	@Override public CharSequence provideSummary(Preference p)
	{
		Preferences$StringPreferenceWrapper.Preference pref = (Preferences$StringPreferenceWrapper.Preference)p;
		BillingPreference handler = (BillingPreference)target;
		handler.getClass();
		pref.requirePersisting();
		// The persisted string is read with the preference's current value as default, and an
		// empty result shows the unknown string.
		String source = pref.getPersistedString(String.valueOf(pref.value));
		return source.isEmpty() ? ((Context)handler.context).getString(R.string.unknown) : source;
	}

	/** Clears the stored gear data */
	@Override public void apply() {
		GearManager gearCounter = (GearManager)target;
		gearCounter.getClass();
		// All stored choice values for the current car profile are removed, with null keys treated
		// as an empty set.
		ChoicePreferences choices = new ChoicePreferences(MapsHelper.app, CarProfileManager.profileId);
		choices.removeValues(choices.keys == null ? new HashSet<String>() : choices.keys);
		// Gear statistics become an empty array and the current gear -1 before the reset toast is
		// shown.
		gearCounter.gears = new GearStats[0];
		gearCounter.currentGear = -1;
		UiUtils.toastResource(R.string.settings_reset, false);
	}

	/**
	 * The CCT transport backend's upload of the merged class (a datatransport internal, private in
	 * the served library): nothing in the program uses it.
	 */
	public Object sendRequest(Object input) throws IOException {
		throw new UnsupportedOperationException();
	}

	/** Forwards billing results */
	@Override public void onProductDetailsResponse(BillingResult time, List list)
		{ ((PurchaseQuery)target).launchPurchaseFlow(time, list == null ? null : new ArrayList(list)); }
	/** Forwards billing results */
	@Override public void onSkuDetailsResponse(BillingResult time, List list)
		{ ((PurchaseQuery)target).launchPurchaseFlow(time, list == null ? null : new ArrayList(list)); }
	/** Kind 11: a fuel tank's low-fuel level, for the fuel signal the centre dial's fuel button shows */
	public void applyValue(signal.SignalLevel level) {
		((ProfileStore) target).setState(level);
	}
	/** On profile update */
	public void applyProfile(Object result) {
		((ProfileStore)target).setState((SignalLevel)result);
	}
	/** Commits input method content to the target view */
	public boolean commitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle opts)
	{
		// Flag 1 grants read permission on the content URI
		if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0)
		{
			// On API 25 and later with flag 1 set, permission is requested first; if that throws,
			// the commit is refused with false.
			try
			{ inputContentInfoCompat.requestPermission(); }
			catch (Exception ignored)
			{ return false; }
			Parcelable img = (Parcelable)inputContentInfoCompat.unwrap();
			// The extras bundle is copied before the wrapped content info is added, so the
			// caller's bundle is left unchanged.
			opts = opts != null ? new Bundle(opts) : new Bundle();
			opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", img);
		}
		ClipData clip = new ClipData(inputContentInfoCompat.getDescription(),
				new ClipData.Item(inputContentInfoCompat.getContentUri()));
		ContentInfoCompat.Builder content;
		if (Build.VERSION.SDK_INT >= 31)
		{ content = new ContentInfoCompat.Builder(clip, 2); }
		else
		{
			content = new ContentInfoCompat.Builder(clip, 2); // ContentInfo.SOURCE_INPUT_METHOD
		}
		content.setLinkUri(inputContentInfoCompat.getLinkUri());
		content.setExtras(opts);

		// performReceiveContent returns whatever the view did not consume, so null means all
		// content was taken and the method returns true.
		return ViewCompat.performReceiveContent((View)target, content.build()) == null;
	}
	/**
	 * Event-store work of the merged class (datatransport internals, private in the served
	 * library): nothing in the program uses it.
	 */
	public Object runDatabaseTask() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
		// Kind 27 passes target as a Runnable and the task to the first named CrashlyticsWorker
		// method through LibraryCalls; every other kind passes target as a SuccessContinuation to
		// the second.
		switch (kind) {
		case 27:
			return LibraryCalls.call(CrashlyticsWorker.class, "lambda$submit$1", null, (Runnable) target, task);
		default:
			return LibraryCalls.call(CrashlyticsWorker.class, "lambda$submitTaskOnSuccess$5", null, (SuccessContinuation) target, task);
		}
	}
}
