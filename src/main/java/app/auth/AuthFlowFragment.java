/*
 * Runs a resumable, step-by-step account and licence check for one Bluetooth device as a headless
 * fragment. All of its state lives in the fragment's arguments bundle, which getFlowState wraps on
 * demand, so dialogs, listeners and tasks share it through the fragment. Control enters through
 * openAuthFlow; onStart posts an AuthStepTask that calls resumeTask, and handleTask maps the saved
 * step id to an action kind and runs it. Each action shows a child dialog, starts an asynchronous
 * call whose listener later calls advanceTask, or advances directly. voidAccount ends the flow.
 */
package app.auth;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONArray;

import app.graphics.ColorUtils;
import app.core.CoreUtils;
import app.display.GaugeLayoutHelper;
import app.listeners.PreferenceActionHandler;
import app.main.AdapterType;
import app.maps.loader.MapsHelper;
import profile.AnimatedItem;
import app.tasks.PurchaseListenerAdapter;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import app.work.tasks.BluetoothSession;
import flags.ArrayAppender;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.ThemedDialog;
import net.melmeza.melmeza.obd.obd1.HandshakeResultCallback;
import net.melmeza.melmeza.system.SafeJsonObject;

public class AuthFlowFragment extends Fragment {

    /**
     * Returns true when a flow for the callback's session is running or was just added. A bundle
     * already marked "voided" is refused, and the callback gets (null, false). An existing flow
     * with the same device and adapter type is reused and reported to the callback; if it is not
     * "started", it is restarted by calling onStart. A flow for another device is voided and
     * replaced.
     */
    public static boolean openAuthFlow(FragmentActivity activity, HandshakeResultCallback callback) {
        BluetoothSession flowState = callback.owner.lastResult;
        if (flowState == null) {
            return false;
        }
        if (((Bundle) flowState.bundle).getBoolean("voided")) {
            callback.onHandshakeResult(null, false);
            return false;
        }
        AuthFlowFragment flow = (AuthFlowFragment) activity.getSupportFragmentManager().findFragmentByTag("authFlowFragment");
        if (flow != null) {
            BluetoothSession existing = flow.getFlowState();
            if (existing.getDevice().equals(flowState.getDevice()) && existing.getAdapterType().equals(flowState.getAdapterType())) {
                if (!callback.onHandshakeResult(existing, true)) {
                    return false;
                }
                if (!((Bundle) existing.bundle).getBoolean("started")) {
                    flow.onStart();
                }
                return true;
            }
            flow.voidAccount();
        }
        AuthFlowFragment flowFragment = new AuthFlowFragment();
        // The session's bundle becomes the arguments, which hold all of the flow's state.
        flowFragment.setArguments((Bundle) flowState.bundle);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(flowFragment, "authFlowFragment");

        // commitAllowingStateLoss lets the flow be added even after the activity saved its state,
        // though the add is then lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Each call wraps the same arguments bundle in a new BluetoothSession, so writes made through
     * the bundle are seen by every later call. requireArguments throws if no arguments were set.
     */
    public final BluetoothSession getFlowState() {
        Bundle bundle = requireArguments();
        return new BluetoothSession(bundle, 14);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The step runs from the main handler after onStart returns, not inside the lifecycle
        // callback. AuthStepTask kind 0 decides whether anything needs to run.
        AppUtils.mainHandler.post(new AuthStepTask(this, 0));
    }

    /**
     * Re-runs the step stored under "auth_task_id", or step 0 when none was saved.
     */
    public final void resumeTask() {
        handleTask(((Bundle) getFlowState().bundle).getInt("auth_task_id", 0));
    }

    /**
     * Google Play services are missing or too old: the user may fix them (the resolution in
     * "intent") or go on without Google, at the step in "task_id".
     */
    public static class ErrorDialog extends BaseAuthDialog {
        @Override
        public final AlertDialog.Builder createBuilder() {
            BluetoothSession flowState = getFlowState();
            AuthFlowFragment owner = (AuthFlowFragment) requireParentFragment();
            // Both buttons pass the flow state and this owner to TaskClickListener, told apart by
            // kind 1 for resolve and kind 2 for skip.
            return super.createBuilder()
                    .setTitle(R.string.auth_failed_title)
                    .setIcon(R.drawable.auth_warning)
                    .setMessage(getString(R.string.auth_play_services_error, flowState.getStringExtra("error")))
                    .setPositiveButton(R.string.auth_play_services_resolve, new TaskClickListener(flowState, owner, 1))
                    .setNegativeButton(R.string.auth_play_services_skip, new TaskClickListener(flowState, owner, 2));
        }
    }

    /**
     * Base for failure dialogs that share the failure title, the warning icon and a cancel button
     * handled by AnimatedItem kind 1; subclasses add the message.
     */
    public abstract static class NegativeButtonDialog extends BaseAuthDialog {
        @Override
        public AlertDialog.Builder createBuilder() {
            AlertDialog.Builder builder = super.createBuilder();
            return builder.setTitle(R.string.auth_failed_title).setNegativeButton(R.string.cancel, new AnimatedItem(1)).setIcon(R.drawable.auth_warning);
        }
    }

    /**
     * Runs one step in two stages: the step id picks a PreferenceActionHandler, and its kind
     * selects the action below. Steps 0, 2, 3, 4, 5, 6, 7 and 8 map to kinds 20, 19, 15, 13, 14,
     * 16, 22 and 23, and kind 23 falls to the default reauth dialog. Step 1 and any id outside 0
     * to 8 throw.
     */
    public final void handleTask(int taskId) {
        PreferenceActionHandler action;
        switch (taskId) {
            case 0:
                action = new PreferenceActionHandler(20);
                break;
            case 1:
            default:
                throw new RuntimeException(com.google.android.gms.internal.ads.a_2.j(taskId, "task id out of bounds id="));
            case 2:
                action = new PreferenceActionHandler(19);
                break;
            case 3:
                action = new PreferenceActionHandler(15);
                break;
            case 4:
                action = new PreferenceActionHandler(13);
                break;
            case 5:
                action = new PreferenceActionHandler(14);
                break;
            case 6:
                action = new PreferenceActionHandler(16);
                break;
            case 7:
                action = new PreferenceActionHandler(22);
                break;
            case 8:
                action = new PreferenceActionHandler(23);
                break;
        }
        switch (action.kind) {
            case 13: {
                BluetoothSession flowState = getFlowState();
                // The provider comes from "accProvider" in the bundle, else from "provider" in the
                // stored account JSON (an empty string counts as absent), else "GOOGLE" when the
                // "google" flag is set, else email and password.
                String auth_provider = ((Bundle) flowState.bundle).getString("accProvider");
                String provider = "FIREBASE_EMAIL_PASSWORD";
                if (auth_provider == null) {
                    auth_provider = SafeJsonObject.parseOrEmpty((String) new AccountPreference(MapsHelper.app).getValue()).optString("provider");
                    if (auth_provider.isEmpty()) {
                        auth_provider = null;
                    }
                }
                if (auth_provider != null) {
                    provider = auth_provider;
                } else if (flowState.hasFlag("google")) {
                    provider = "GOOGLE";
                }
                GaugeLayoutHelper imprint = AuthProviderFactory.createProvider(provider);
                // A missing "time" reads as 0, so an account without one counts as old.
                SafeJsonObject account = SafeJsonObject.parseOrEmpty((String) new AccountPreference(MapsHelper.app).getValue());
                // stored account older than 187 days
                if (System.currentTimeMillis() - account.optLong("time") > 16156800000L) {
                    account.putIntSafe(0, "time");
                    new AccountPreference(MapsHelper.app).trySetValue(account.toString());
                    imprint.onBind(this);
                    return;
                }
                // computeHeight gives the next step id, or -1 when the provider must be bound
                // instead.
                int nextV = imprint.computeHeight(this);
                if (nextV != -1) {
                    advanceTask(nextV);
                    return;
                } else {
                    imprint.onBind(this);
                    return;
                }
            }
            case 14: {
                BluetoothSession flowState = getFlowState();
                // Same provider choice as in kind 13.
                String auth_provider = ((Bundle) flowState.bundle).getString("accProvider");
                String provider = "FIREBASE_EMAIL_PASSWORD";
                if (auth_provider == null) {
                    auth_provider = SafeJsonObject.parseOrEmpty((String) new AccountPreference(MapsHelper.app).getValue()).optString("provider");
                    if (auth_provider.isEmpty()) {
                        auth_provider = null;
                    }
                }
                if (auth_provider != null) {
                    provider = auth_provider;
                } else if (flowState.hasFlag("google")) {
                    provider = "GOOGLE";
                }
                GaugeLayoutHelper imprint = AuthProviderFactory.createProvider(provider);
                // Kind 14 resets the provider and drops the cached email, id and id token. It then
                // saves step 4 without running it, so a later resume starts again at the provider
                // step.
                imprint.initView(getSafeContext());
                BluetoothSession bluetoothSession = getFlowState();
                Bundle accountBundle = (Bundle) bluetoothSession.bundle;
                accountBundle.remove("accEmail");
                accountBundle.remove("accId");
                accountBundle.remove("accIdToken");
                bluetoothSession.saveTaskId(4);
                imprint.onBind(this);
                UiUtils.toastResource(R.string.please_try_again, true);
                return;
            }
            case 15: {
                Context safeContext = getSafeContext();
                GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
                int status = instance.isGooglePlayServicesAvailable(safeContext, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                boolean success = status == 0;
                if (!success) {
                    // Only the four listed codes with a resolution intent show ErrorDialog. The
                    // step to go on with, the error name and the intent are put into the
                    // arguments, where the dialog reads them. Any other failure records "google"
                    // as false and continues at step 4.
                    if (status == 1 || status == 2 || status == 3 || status == 9) {
                        String errorName = instance.getErrorString(status);
                        PendingIntent errorResolutionIntent = instance.getErrorResolutionPendingIntent(safeContext, status, 0);
                        if (errorResolutionIntent != null) {
                            Bundle bundle = requireArguments();
                            bundle.putInt("task_id", 4);
                            bundle.putString("error", errorName);
                            bundle.putParcelable("intent", errorResolutionIntent);
                            BaseAuthDialog.showDialog(this, ErrorDialog.class, null);
                            return;
                        }
                    }
                }
                ((Bundle) getFlowState().bundle).putBoolean("google", success);
                advanceTask(4);
                return;
            }
            case 16: {
                BluetoothSession flowState = getFlowState();
                AuthInfo profile = flowState.getAuthInfo();
                String did = flowState.getDeviceId();
                SafeJsonObject safeJsonObject = profile.store;
                // cached is true only when the device id is listed in "checkedIds"; a missing
                // array leaves it false.
                JSONArray ids = safeJsonObject.optJSONArray("checkedIds");
                boolean cached = false;
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (did.equals(ids.optString(i))) {
                            cached = true;
                            break;
                        }
                    }
                }
                // The backend branch is taken unless the store passes every check: isExpired true,
                // error code 0, a non-empty token and the device listed in "checkedIds".
                // "skip_backend" forces the local branch. For example, error 0, a future "expire"
                // and a token, but an unlisted device, goes to the backend branch.
                if ((!profile.isExpired() || safeJsonObject.optInt("error_code", -1) != 0 || safeJsonObject.optString("token").isEmpty() || !cached) && !safeJsonObject.optBoolean("skip_backend", false)) {
                    BluetoothSession resultState = getFlowState();
                    AuthInfo resultProfile = resultState.getAuthInfo();
                    SafeJsonObject resultStore = resultProfile.store;
                    int errorCode = resultStore.optInt("error_code", -1);
                    boolean expired = resultProfile.isExpired();
                    // Codes 1 and 4 always stop on DeviceErrorDialog. Codes -10, 3 and 6 stop
                    // there only while isExpired is true; otherwise they go on like any other
                    // code.
                    switch (errorCode) {
                        case 1:
                        case 4:
                            DeviceErrorDialog.showError(this, errorCode);
                            return;
                        case -10:
                        case 3:
                        case 6:
                            if (expired) {
                                DeviceErrorDialog.showError(this, errorCode);
                                return;
                            }
                            break;
                    }
                    // When isExpired is false and the code is 0 or more, a record is stored under
                    // the device address and saved to the session. It holds the purchase fields,
                    // or is empty when there is no purchase token.
                    if (!expired && errorCode > -1) {
                        SafeJsonObject record = SafeJsonObject.parseOrEmpty("");
                        String purchaseToken = resultProfile.getString("purchase_token");
                        if (purchaseToken != null) {
                            record.putSafe(purchaseToken, "purchase_token");
                            record.putSafe(resultProfile.getString("purchase_state"), "purchase_state");
                            record.putSafe(resultProfile.getString("purchase_order_id"), "purchase_order_id");
                            record.putLongSafe(resultStore.optLong("purchase_time", -1L), "purchase_time");
                        }
                        String key = resultState.getDevice().getAddress();
                        String value = record.toString();
                        CoreUtils.storeProfileValue(MapsHelper.app, key, value);
                        resultState.saveAuthData(value);
                    }
                    // If ArrayAppender.find returns a CloudReporter, it sends a "DEV_AUTH" request
                    // whose reply goes to PreferenceActionHandler kind 21; otherwise the step
                    // simply ends.
                    CloudReporter reporter = ArrayAppender.find(CloudReporter.class, this, true);
                    if (reporter != null) {
                        reporter.putJson(null, "action", "DEV_AUTH");
                        reporter.send(new PreferenceActionHandler(21));
                    }
                    return;
                }
                // containsId throws NullPointerException when "ids" is missing. A listed device
                // gets a new holder with only the token as "token_local" (no expiry) plus the
                // purchase receipt, saved under the device address, and the flow ends.
                if (profile.containsId("ids", did)) {
                    BluetoothDevice device = flowState.getDevice();
                    TokenHolder cleanSave = profile.copyWithLocalToken(null);
                    cleanSave.saveReceipt(profile);
                    cleanSave.persist(device.getAddress());
                    com.bumptech.glide.manager.r_2.a(getSafeContext(), device);
                    voidAccount();
                    return;
                }
                AdapterType adapterType = flowState.getAdapterType();
                // For these two adapter types, the flow ends once "play_visited" is set. Special
                // devices show the account dialog when "google_play" is set, or else ask for a
                // retry and end. Other devices may be offered a trial.
                if (adapterType == AdapterType.HONDATA || adapterType == AdapterType.HTS$ECTUNE) {
                    if (((Bundle) flowState.bundle).getBoolean("play_visited")) {
                        voidAccount();
                        return;
                    } else if (ColorUtils.isSpecialDevice(flowState.getDevice())) {
                        if (flowState.hasFlag("google_play")) {
                            MapsHelper.showAccountDialog(this);
                            return;
                        } else {
                            UiUtils.toastResource(R.string.please_try_again, true);
                            voidAccount();
                            return;
                        }
                    } else {
                        boolean showTrialDialog;
                        try {
                            // A missing "trials" array makes containsId throw. With "skip_backend"
                            // set, that counts as no trial; otherwise it becomes a
                            // RuntimeException.
                            showTrialDialog = !profile.containsId("trials", did);
                        } catch (NullPointerException e) {
                            if (safeJsonObject.optBoolean("skip_backend", false)) {
                                showTrialDialog = false;
                            } else {
                                throw new RuntimeException("trials array is null");
                            }
                        }
                        if (showTrialDialog && ColorUtils.isCompatibleAdapter(adapterType)) {
                            AccountInfoDialog.TrialDialog.startTrial(this, true);
                            return;
                        }
                    }
                }
                // This is the fallback for every other case. AuthStepTask looks up the
                // "dialogAuthAccount" tag to remove this dialog when "eshop_visited" is set at
                // step 6.
                BaseAuthDialog.showDialog(this, AccountInfoDialog.class, "dialogAuthAccount");
                return;
            }
            case 19:
                BaseAuthDialog.showDialog(this, SignInPromptDialog.class, null);
                return;
            case 20: {
                Context context = getSafeContext();
                // The licence name depends on the adapter type. PurchaseListener.onPurchase
                // receives the billing result and chooses the next step.
                String licenceName = MapsHelper.getAccountLicenceName(getFlowState().getAdapterType());
                PurchaseListener purchaseListener = new PurchaseListener(this);
                new BillingLoggerPreference(context, licenceName, 1).startConnection(new PurchaseListenerAdapter(purchaseListener));
                return;
            }
            case 22: {
                // With a signed-in user, SignInCompleteListener gets the id token without a forced
                // refresh. It is called right away when the task is already complete. With no
                // user, the flow goes on at step 4.
                FirebaseUser currentUser = FirebaseAuthProvider.getConfiguredAuth().getCurrentUser();
                if (currentUser != null) {
                    SignInCompleteListener signInCompleteListener = new SignInCompleteListener(currentUser, this);
                    Task task = currentUser.getIdToken(false);
                    if (task.isComplete()) {
                        signInCompleteListener.onComplete(task);
                        return;
                    } else {
                        task.addOnCompleteListener(signInCompleteListener);
                        return;
                    }
                }
                advanceTask(4);
                return;
            }
            default:
                // Reached by kind 23 (step 8). The tag lets a repeated show replace the earlier
                // dialog.
                BaseAuthDialog.showDialog(this, ReauthDialog.class, "emailConfirmDialog");
        }
    }

    /**
     * The step is saved before it runs, so a resume after a dialog, a retry or a recreated
     * fragment repeats this step rather than an older one.
     */
    public final void advanceTask(int taskId) {
        getFlowState().saveTaskId(taskId);
        handleTask(taskId);
    }

    /**
     * "voided" makes openAuthFlow refuse this bundle. The fragment is removed only while attached,
     * since getParentFragmentManager throws once it is detached.
     */
    public final void voidAccount() {
        ((Bundle) getFlowState().bundle).putBoolean("voided", true);
        if (getHost() != null) {
            FragmentManager parentFragmentManager = getParentFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = parentFragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Falls back to MapsHelper.app while detached, so steps that run late still get a Context.
     */
    public final Context getSafeContext() {
        ContextWrapper activity = getActivity();
        return activity != null ? activity : MapsHelper.app;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing "started" lets the next start on this bundle run the saved step again.
        clearStarted();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            com.bumptech.glide.d_2.q(activity);
        }
    }

    /**
     * With "started" false, AuthStepTask kind 0 calls resumeTask on the next start.
     */
    public final void clearStarted() {
        ((Bundle) getFlowState().bundle).putBoolean("started", false);
    }

    public abstract static class BaseAuthDialog extends ThemedDialog {

        /**
         * Adds a non-cancelable dialog of the given class to the flow's child fragments, first
         * removing any dialog under the same tag. A detached flow shows nothing and clears
         * "started", so the step runs again on the next start. The class needs a no-argument
         * constructor; reflection failures are rethrown as RuntimeException.
         */
        public static void showDialog(AuthFlowFragment fragment, Class dialogClass, String name) {
            if (fragment.getHost() == null) {
                fragment.clearStarted();
                return;
            }
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            Fragment existingDialog = childFragmentManager.findFragmentByTag(name);
            if (existingDialog != null) {
                fragmentTransaction.remove(existingDialog);
            }
            try {
                Fragment newDialog = ((Fragment) dialogClass.getDeclaredConstructor(null).newInstance(null));
                ((androidx.fragment.app.DialogFragment) newDialog).setCancelable(false);
                fragmentTransaction.add(newDialog, name);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                throw new RuntimeException("AU_FL_DB_ON_SH", e);
            }
        }

        /**
         * showDialog adds every dialog as a child of the flow fragment, so this cast holds and the
         * state is the flow's bundle.
         */
        public final BluetoothSession getFlowState() {
            return ((AuthFlowFragment) requireParentFragment()).getFlowState();
        }

        /**
         * Voids the flow this dialog belongs to.
         */
        public final void voidAccount() {
            ((AuthFlowFragment) requireParentFragment()).voidAccount();
        }

        public View inflateView(int layoutId) {
            // Needs an attached activity; requireActivity throws otherwise.
            return View.inflate(requireActivity(), layoutId, null);
        }
    }
}
