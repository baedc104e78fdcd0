/*
 * Handles the positive-button clicks of the account and tool dialogs, with kind choosing the
 * branch and each branch casting owner to the dialog class it serves. Most account branches reach
 * the parent AuthFlowFragment through requireParentFragment and drive the flow with advanceTask,
 * resumeTask, clearStarted or voidAccount, and several edit the Bundle inside its BluetoothSession
 * flow state. Kinds 10 and 11 close the ToolBox dialog before showing the DECEL card or the
 * calibration screen, and the default branch opens settings with a protocol action. A kind paired
 * with the wrong dialog type fails with ClassCastException at the first cast.
 */
package app.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Objects;

import app.parcel2.ParcelHelper;
import app.graphics.ColorUtils;
import app.listeners.PreferenceActionHandler;
import app.sensors.CardType;
import app.sensors.ModeSwitcher;
import app.sensors.Modes;
import app.core.CoreUtils;
import app.timing.DecelerationTest;
import app.preferences.dialog.CarActionsDialog;
import app.ui.util.AppUtils;
import app.ui.util.NavAction;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.activity.SpeedCalibrationActivity;
import net.melmeza.melmeza.gui.BaseDialog;
import net.melmeza.melmeza.gui.ThemedDialog;
import net.melmeza.melmeza.obd.obd1.ProtocolDefinitionsDialog;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must match the runtime type of owner, e.g. 0 with TrialDialog or 9 with ConfirmDialog.
     */
    public final int kind;
    public final ThemedDialog owner;

    public AccountDialogClickListener(ThemedDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                AccountInfoDialog.TrialDialog trialDialog = (AccountInfoDialog.TrialDialog) this.owner;
                // startTrial returns false when no ParamRequest is found, and then nothing else
                // happens; only after a request is sent is the dialog tagged dialogAuthAccount
                // voided, if still attached.
                if (AccountInfoDialog.TrialDialog.startTrial((AuthFlowFragment) trialDialog.requireParentFragment(), false)) {
                    AuthFlowFragment.BaseAuthDialog n4 =
                            (AuthFlowFragment.BaseAuthDialog)
                                    trialDialog.getParentFragmentManager().findFragmentByTag("dialogAuthAccount");
                    if (n4 != null) {
                        n4.voidAccount();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ((AuthFlowFragment) ((SignInPromptDialog) this.owner).requireParentFragment()).advanceTask(6);
                return;
            case 2:
                AuthFlowFragment flow = (AuthFlowFragment) ((AuthErrorDialog) this.owner).requireParentFragment();
                Handler handler = AppUtils.mainHandler;
                Objects.requireNonNull(flow);
                // The retry step runs on the main handler 1000 ms after the click, not at once,
                // with the flow fragment captured in AuthStepTask.
                handler.postDelayed(new AuthStepTask(flow, 1), 1000L);
                return;
            case 3:
                // Kind 3 passes the host activity and the flow's Bluetooth device on, voids the
                // account in the parent flow, then dismisses the dialog itself.
                MessageDialog messageDialog = (MessageDialog) this.owner;
                com.bumptech.glide.manager.r_2.a(messageDialog.requireActivity(), messageDialog.getFlowState().getDevice());
                ((AuthFlowFragment) messageDialog.requireParentFragment()).voidAccount();
                dialog.dismiss();
                return;
            case 4:
                ((AuthFlowFragment) ((NetworkErrorDialog) this.owner).requireParentFragment()).resumeTask();
                return;
            case 5:
                ((AuthFlowFragment) ((BillingDialog) this.owner).requireParentFragment()).clearStarted();
                return;
            case 6:
                ReauthDialog reauthDialog = (ReauthDialog) this.owner;
                reauthDialog.getClass();
                FirebaseAuth auth = FirebaseAuthProvider.getConfiguredAuth();
                AuthFlowFragment owner = (AuthFlowFragment) reauthDialog.requireParentFragment();
                FirebaseUser authUser = auth.getCurrentUser();
                // With a signed-in user, the user record is reloaded and SignInCompleteListener
                // continues once the reload finishes, while the next call runs without waiting;
                // with none, the flow goes to task 4.
                if (authUser != null) {
                    authUser.reload().addOnCompleteListener(new SignInCompleteListener(owner, authUser));
                    com.bumptech.glide.d_2.t(owner.getActivity());
                    return;
                }
                owner.advanceTask(4);
                return;
            case 7:
                ReauthDialog.ReauthConfirmDialog confirmDialog = (ReauthDialog.ReauthConfirmDialog) this.owner;
                confirmDialog.getClass();
                FirebaseAuth auth2 = FirebaseAuthProvider.getConfiguredAuth();
                AuthFlowFragment owner2 = (AuthFlowFragment) confirmDialog.requireParentFragment();
                Context context2 = owner2.getSafeContext();
                // The stored account preference is emptied and, in MainActivity, the signed-in
                // view is refreshed with an empty session before Firebase signOut.
                new AccountPreference(context2).trySetValue("");
                if (context2 instanceof MainActivity) {
                    ParcelHelper.updateSignedInView((MainActivity) context2, new BluetoothSession(""));
                }
                auth2.signOut();
                BluetoothSession data = owner2.getFlowState();
                Bundle bundle = (Bundle) data.bundle;
                // The cached email, id and token leave the flow bundle, task id 4 is saved, and
                // the email sign-in dialog is shown under the tag signInDialog.
                bundle.remove("accEmail");
                bundle.remove("accId");
                bundle.remove("accIdToken");
                data.saveTaskId(4);
                AuthFlowFragment.BaseAuthDialog.showDialog(owner2, EmailSignInDialog.class, "signInDialog");
                // The old confirmation dialog is voided only after sign-in has been requested, and
                // only if still attached.
                AuthFlowFragment.BaseAuthDialog n3 = (AuthFlowFragment.BaseAuthDialog) confirmDialog.getParentFragmentManager().findFragmentByTag("emailConfirmDialog");
                if (n3 != null) {
                    n3.voidAccount();
                    return;
                }
                return;
            case 8:
                AnimatedItem gmailRestrictionDialog = (AnimatedItem) this.owner;
                AuthFlowFragment owner3 = (AuthFlowFragment) gmailRestrictionDialog.requireParentFragment();
                Bundle bundle2 = (Bundle) owner3.getFlowState().bundle;
                // GOOGLE is recorded before resuming; TaskClickListener kind 0 reads accProvider
                // from this bundle ahead of any stored value.
                bundle2.putString("accProvider", "GOOGLE");
                owner3.resumeTask();
                gmailRestrictionDialog.voidAccount();
                return;
            case 9:
                ConfirmDialog confirmDialog2 = (ConfirmDialog) this.owner;
                Context context3 = confirmDialog2.requireContext();
                String data2 = confirmDialog2.requireArguments().getString("json");
                Objects.requireNonNull(data2);
                String provider = SafeJsonObject.parseOrEmpty(data2).optString("provider");
                // An absent or empty provider becomes null and requireNonNull throws, so account
                // JSON without a provider ends here; e.g. a provider of GOOGLE builds that
                // provider, whose initView runs before stored strings are cleared.
                if (provider.isEmpty()) {
                    provider = null;
                }
                Objects.requireNonNull(provider);
                AuthProviderFactory.createProvider(provider).initView(context3);
                CoreUtils.clearStoredStrings(context3);
                com.bumptech.glide.manager.r_2.m(context3, new PreferenceActionHandler(24));
                return;
            case 10:
                final FragmentActivity host = ((DecelerationTest.DecelerationDialog) this.owner).requireActivity();
                // The ToolBox dialog is closed first if it is showing.
                BaseDialog dfrag = (CarActionsDialog) host.getSupportFragmentManager().findFragmentByTag("ToolBox");
                if (dfrag != null) {
                    dfrag.dismiss();
                }
                ((ModeSwitcher) host.findViewById(Modes.CONTAINER_ID)).showMode(CardType.DECEL);
                return;
            case 11:
                final FragmentActivity host2 = ((SpeedCalibrationActivity.CalibrationDialog) this.owner).requireActivity();
                // Same ToolBox dismissal as kind 10, then the calibration activity starts.
                BaseDialog dfrag2 = (CarActionsDialog) host2.getSupportFragmentManager().findFragmentByTag("ToolBox");
                if (dfrag2 != null) {
                    dfrag2.dismiss();
                }
                ColorUtils.launchActivity(host2, SpeedCalibrationActivity.class);
                return;
            // Reached for kind 12 and any other unlisted value; owner must then be a
            // ProtocolDefinitionsDialog.
            default:
                ProtocolDefinitionsDialog protocolDefinitionsDialog = (ProtocolDefinitionsDialog) this.owner;
                protocolDefinitionsDialog.getClass();
                NavAction intentAction = new NavAction(0, SettingsActivity.class);
                // NavAction builds its intent lazily, so it is created here before the
                // protocol-config action is set on it.
                if ((Intent) intentAction.intent == null) {
                    intentAction.intent = intentAction.createIntent();
                }
                ((Intent) intentAction.intent).setAction("net.melmeza.melmeza.actionParProtocolCfg");
                intentAction.onClose(protocolDefinitionsDialog.requireActivity());
                return;
        }
    }
}
