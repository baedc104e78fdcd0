/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. The constructor
 * stores a target object and an integer type, and onClick switches on the type, casts the target
 * to the class that branch expects and runs that branch's action. The actions range from showing
 * dialogs, resuming an auth flow and saving a switch state to starting Bluetooth discovery and
 * returning a fragment result. The pair is fixed at construction, so a given listener runs the
 * same branch on every click. Types 0 to 27 have their own cases, and any other value falls to the
 * default branch that clears a text field.
 */
package app.preferences.dialog;

import app.graphics.ColorUtils;

import app.auth.AuthFlowFragment;
import app.auth.DeviceErrorDialog;
import app.auth.ProviderInfoDialog;
import app.auth.ProviderSelectDialog;
import app.auth.ReauthDialog;

import app.export.ui.ExportController;
import app.export.ui.ExportThread;

import app.fuel.dialog.TankSelectionListener;

import app.listeners.CallbackHandler;
import app.listeners.PreferenceActionHandler;

import app.log.Logger2;

import app.main.DelayedLauncher;
import app.main.SettingsDialog;

import app.notification.ActivityActions;

import app.permission.BluetoothPermissionRequest;
import app.permission.LocationPermissionRequest;
import app.permission.PermissionRequest;

import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import mapview.AppGlobals;

import input.ClearTextDelegate;

import views.SwitchChangeListener;


import ui.autosize.MarqueeTextView;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.manager.r_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import net.melmeza.melmeza.activity.DashTripMonProfileList;
import net.melmeza.melmeza.activity.FirstLaunchActivity;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.activity.SpeedCalibrationActivity;
import net.melmeza.melmeza.bluetooth.BondStateReceiver;
import net.melmeza.melmeza.bluetooth.BthPair;
import net.melmeza.melmeza.bluetooth.DeviceListAdapter;
import net.melmeza.melmeza.bluetooth.DeviceListItem;
import net.melmeza.melmeza.bluetooth.DeviceSelectDialogBase;
import net.melmeza.melmeza.bluetooth.ScanReceiver;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.gui.HtmlListDialog;
import net.melmeza.melmeza.gui.RequestKeyDialog;
import net.melmeza.melmeza.gui.PositiveButtonDialog;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.gui.layout.MySwitchPreference;
import net.melmeza.melmeza.preferences.ColorPickerDialogFragment;
import net.melmeza.melmeza.preferences.DialogPreferenceHost;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.system.EditTextEntry;
import net.melmeza.melmeza.system.RecyclableItemList;

/**
 * An immutable pair of target and branch selector, created once per view; for example,
 * SensorRateDialog sets new ClickHandler(this, 0) on one of its buttons. Nothing checks that
 * object matches type, so a mismatch only shows up as a ClassCastException when the view is
 * clicked.
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 27 have their own case; every other value treats
     * object as a ClearTextDelegate.
     */
    public final int type;

    // click target, its class depends on type
    public final Object object;

    public ClickHandler(Object object, int type) {
        this.type = type;
        this.object = object;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: { // hide the button and run the card switch action
                Fragment fragment = (SensorRateDialog) object;
                // The clicked view is the button this handler was set on, so the button hides
                // itself once it is pressed.
                view.setVisibility(View.GONE);
                // requireActivity throws IllegalStateException if the dialog is no longer attached
                // to an activity.
                r_2.m(fragment.requireActivity(), new PreferenceActionHandler(24));
                break;
            }
            case 1: { // edit number preference dialog
                PercentPreferenceDialog dialog = (PercentPreferenceDialog) object;
                // Wraps the dialog's preference in a DialogPreferenceHost whose callback is a
                // CallbackHandler with code 16 pointing back at this dialog. The host's preference
                // is then cast to the edit-number type, so the wrapped preference must be of that
                // type.
                DialogPreferenceHost host = new DialogPreferenceHost(dialog.getPreference(), new CallbackHandler(dialog, 16));
                Preferences$_EditNumberPreferenceWrapper._Preference preference =
                        (Preferences$_EditNumberPreferenceWrapper._Preference) host.preference;
                // The title, range resource and input flags are all set on the preference before
                // showDialog, which is the call that displays it.
                preference.setTitle(2131951808);
                preference.rangeResId = 2130903479;
                preference.inputTypeFlags = 8192;
                host.showDialog(dialog.requireActivity());
                break;
            }
            case 2: // forward the click to the stored view
                ((View) object).callOnClick();
                break;
            case 3: { // parameter monitor activate button
                TankSelectionListener listener = (TankSelectionListener) object;
                UiUtils.toast(listener.context.getString(2131952900) + ": ECU", true);
                break;
            }
            case 4:
                com.bumptech.glide.d_2.o(((DeviceErrorDialog) object).requireActivity());
                break;
            case 5: {
                ProviderInfoDialog dialog = (ProviderInfoDialog) object;
                ((AuthFlowFragment) dialog.requireParentFragment()).resumeTask();
                dialog.dismiss();
                break;
            }
            case 6: { // reauth
                // The confirm dialog is opened through the parent flow, not through this dialog,
                // and receives null arguments.
                final AuthFlowFragment flow = (AuthFlowFragment) ((ReauthDialog) object).requireParentFragment();
                // start reauth dialog
                AuthFlowFragment.BaseAuthDialog.showDialog(flow,
                        ReauthDialog.ReauthConfirmDialog.class, null);
                break;
            }
            case 7: // show the password as plain text
                ((TextInputEditText) object).setInputType(144);
                break;
            case 8: { // google sign-in
                // Default sign-in options with the server client id (for an ID token) and the
                // e-mail scope; the launcher starts the sign-in screen that fits the device.
                Context context = view.getContext();
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail()
                        .build();
                ((ActivityResultLauncher) object).launch(GoogleSignIn.getClient(context, options).getSignInIntent());
                break;
            }
            case 9: { // email and password provider
                ProviderSelectDialog dialog = (ProviderSelectDialog) object;
                ((Bundle) dialog.getFlowState().bundle).putString("accProvider", "FIREBASE_EMAIL_PASSWORD");
                ((AuthFlowFragment) dialog.requireParentFragment()).resumeTask();
                dialog.dismiss();
                break;
            }
            case 10: { // ecu reset button
                FragmentActivity a = ((SettingsDialog) object).requireActivity();
                final PreferenceActionHandler actionHandler = new PreferenceActionHandler(29);
                // Nothing is reset here. The yes/no dialog receives a PreferenceActionHandler with
                // code 29 as its listener, along with the message and the string "reset".
                YesNoDialog.showWithListener(a, a.getString(2131952388), "reset", actionHandler);
                break;
            }
            case 11: { // start export
                ExportController controller = (ExportController) object;
                (controller.exportThread = new ExportThread(controller, 50000, new SwitchRunnable(11, controller, null))).start();
                break;
            }
            case 12: { // store switch state and notify the listener
                MySwitchPreference preference = (MySwitchPreference) object;
                // The clicked view must be the SwitchCompat itself. A compound button toggles
                // before it calls its click listener, so isChecked already returns the new state.
                boolean checked = ((SwitchCompat) view).isChecked();
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so anything that reads the key from the listener below sees the new
                // value.
                preference.preferences.edit().putBoolean(preference.key, checked).apply();
                SwitchChangeListener listener = preference.listener;
                if (listener != null) {
                    listener.onSwitchChanged(checked);
                }
                break;
            }
            case 13: { // restart the marquee
                View marquee = (MarqueeTextView) object;
                // Setting selected to false and then true restarts the marquee. A TextView scrolls
                // its marquee only while it is selected, and setting true alone changes nothing
                // when the view is already selected.
                marquee.setSelected(false);
                marquee.setSelected(true);
                break;
            }
            case 14:
                // A date-picker click of the material library; no screen of the app sets it.
                throw null;
            case 15: { // finish first launch
                Activity activity1 = (FirstLaunchActivity) object;
                Context context = view.getContext();
                // The preference is written before MainActivity is launched; the result of
                // trySetValue is ignored.
                new EnabledPreference(context).trySetValue(Boolean.FALSE);
                Logger2.info("App first launch.");
                ColorUtils.launchActivity(activity1, MainActivity.class);
                // finish removes the first-launch screen from the back stack, so Back from
                // MainActivity does not return to it.
                activity1.finish();
                break;
            }
            case 16:
                ((SettingsActivity.CarEcuFragment.ConfirmationDialogFragment) object).dismiss();
                break;
            case 17: { // bind a profile to the monitor given by the view tag
                DashTripMonProfileList list = (DashTripMonProfileList) object;
                // The clicked view's tag must hold a String, or the cast throws
                // ClassCastException. The tag is passed on unchanged as the monitor details, and a
                // null tag is passed as null.
                String details = (String) view.getTag();
                SettingsActivity.DashTripMonFragment.ProfileBindDialogFragment
                        .showForMonitor(list.dashFragment, details);
                break;
            }
            case 18: {
                SpeedCalibrationActivity activity2 = (SpeedCalibrationActivity) object;
                ActivityActions.perform(activity2);
                break;
            }
            case 19: { // device list item click
                DeviceListAdapter adapter = (DeviceListAdapter) object;
                DeviceListItem item = (DeviceListItem) view.getTag();
                byte flags = item.flags;
                // The flag bits are tested in order, and bit 2 takes precedence over bit 1. Flags
                // 2 or 3 show the toast; 6 does nothing; 1 or 5 show the protocol warning; 0 or 4
                // do nothing.
                if ((flags & 2) == 2) {
                    if ((flags & 4) != 4) {
                        UiUtils.toastResource(2131951794, true);
                    }
                } else if ((flags & 1) == 1) {
                    DeviceSelectDialogBase host = adapter.dialogFragment;
                    // The warning shows the dialog's protocol label together with the clicked
                    // item's text.
                    SettingsActivity.CarEcuFragment.showProtocolWarningDialog(host.requireActivity(),
                            host.protocol.label, item.item.toString());
                }
                break;
            }
            case 20: { // bluetooth settings call
                DeviceSelectDialogBase dialog1 = (DeviceSelectDialogBase) object;
                // check if device BT configuration activity accessible
                if (new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).resolveActivity(AppGlobals.context.getPackageManager())
                        != null) {
                    // This branch runs only when resolveActivity found a handler for the Bluetooth
                    // settings action, so startActivity does not throw ActivityNotFoundException.
                    Intent settingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // execute device BT config edit
                    AppGlobals.context.startActivity(settingsIntent);
                } else {
                    // cannot open device BT configuration
                    FragmentActivity activity3 = dialog1.requireActivity();
                    MessageDialog.showMessage(activity3, activity3.getString(2131951778));
                }
                // dismiss dialog
                dialog1.dismiss();
                break;
            }
            case 21: { // start scanning for devices
                BondStateReceiver receiver = (BondStateReceiver) object;
                DeviceSelectDialogBase bs = receiver.dialog;
                // The dialog's activity serves both as the host for the permission request and as
                // the context that registers the scan receiver.
                FragmentActivity l = bs.requireActivity();
                PermissionRequest permission;
                // From API 31 discovery needs the runtime BLUETOOTH_SCAN permission. Older
                // versions require location permission instead.
                if (Build.VERSION.SDK_INT >= 31) {
                    permission = new BluetoothPermissionRequest("android.permission.BLUETOOTH_SCAN");
                } else {
                    permission = new LocationPermissionRequest(199);
                }
                if (!permission.granted) {
                    // When permission is missing, this click only makes the request and ends
                    // without starting a scan.
                    permission.requestPermissions(l, true, null);
                } else {
                    // BthPair wraps the activity. It later owns the ScanReceiver and also observes
                    // the activity's lifecycle.
                    BthPair p = new BthPair(l);
                    // start BT scan
                    if (r_2.f(AppGlobals.context).startDiscovery()) {
                        com.bumptech.glide.d_2.t(l);
                        ScanReceiver scanReceiver = new ScanReceiver(p);
                        // The receiver gets the pair and the pair keeps the receiver, so each one
                        // can reach the other.
                        p.receiver = scanReceiver;
                        // found devices, end of discovery and bond state changes
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                        filter.addAction(BluetoothDevice.ACTION_FOUND);
                        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                        // The export flag for receivers registered at runtime exists from API 33.
                        // RECEIVER_EXPORTED lets the system's Bluetooth broadcasts reach the
                        // receiver; older versions register without a flag.
                        if (Build.VERSION.SDK_INT >= 33) {
                            ContextCompat.registerReceiver(l, scanReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
                        } else {
                            l.registerReceiver(scanReceiver, filter);
                        }
                        // register lifecycle observer to interrupt device scanning
                        l.getLifecycle().addObserver(p);
                        // pending is cleared, and the buttons refreshed with true, only after
                        // discovery has started and the receiver is registered. On failure both
                        // are left as they were.
                        receiver.pending = false;
                        DeviceSelectDialogBase.updateButtons(bs, true);
                    } else {
                        // On failure the user sees a toast and a line is logged. A
                        // melmezaActionFailed broadcast is also sent; LocalBroadcastManager
                        // delivers it only inside this process.
                        UiUtils.toast(l.getString(2131951802), false);
                        Logger2.info("Failed to initiate device discovery");
                        LocalBroadcastManager.getInstance(l).sendBroadcast(new Intent("melmezaActionFailed"));
                    }
                }
                break;
            }
            case 22: { // return the dialog result to the caller
                RequestKeyDialog fragment1 = (RequestKeyDialog) object;
                // If viewToBundle returns null, nothing is sent and the dialog stays open.
                Bundle bundle = fragment1.viewToBundle(view);
                if (bundle != null) {
                    String requestKey = fragment1.requireArguments().getString("requestKey");
                    // If requestKey is missing from the arguments, a NullPointerException is
                    // thrown before any result is set. requireArguments itself throws if the
                    // fragment has no arguments at all.
                    Objects.requireNonNull(requestKey);
                    // The parent FragmentManager passes the bundle to the listener that was
                    // registered under the same request key.
                    fragment1.getParentFragmentManager().setFragmentResult(requestKey, bundle);
                    fragment1.dismiss();
                }
                break;
            }
            case 23: { // preference menu close
                HtmlListDialog menu = (HtmlListDialog) object;
                // The activity is read before dismiss because getActivity can return null once the
                // fragment is detached. The DelayedLauncher with code 1 runs 300 ms later on the
                // main handler, after the dismissal has started.
                FragmentActivity activity = menu.getActivity();
                menu.dismiss();
                if (activity != null) {
                    AppUtils.mainHandler.postDelayed(new DelayedLauncher(activity, 1), 300L);
                }
                break;
            }
            case 24: { // dismiss strict dialog
                PositiveButtonDialog dialog = (PositiveButtonDialog) object;
                // The dialog is dismissed only when shouldConfirm returns true; otherwise the
                // click leaves it open.
                if (dialog.shouldConfirm()) {
                    dialog.dismiss();
                }
                break;
            }
            case 25: // set color to preference default
                ((ColorPickerDialogFragment) object).restoreColor("preferenceDefault");
                break;
            case 26:
                // The keyboard is hidden using the clicked view before the dialog is dismissed.
                UiUtils.hideKeyboard(view);
                ((AlertDialog) object).dismiss();
                break;
            case 27: { // clear text focus
                RecyclableItemList f = (RecyclableItemList) object;
                EditTextEntry focusedItem = f.focusedItem;
                // Clears focus from the remembered edit field and forgets it. When no field is
                // focused, the click does nothing.
                if (focusedItem != null) {
                    focusedItem.editText.clearFocus();
                    f.focusedItem = null;
                }
                break;
            }
            default: { // clear edit
                ClearTextDelegate holder = (ClearTextDelegate) object;
                EditText editText = holder.editText;
                // If editText is null, neither the text nor the state changes. If getText returns
                // null, only updateState runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    holder.updateState();
                }
                break;
            }
        }
    }

}
