/*
 * Handles positive-button clicks for account, adapter-protocol and gauge-colour dialogs, where
 * kind chooses the branch and first and second carry that branch's dialog and value. The account
 * branches send a ParamRequest from PasswordResetDialog or a Firebase reset email; the protocol
 * branch maps the checked radio button to an AdapterType and either selects the only paired device
 * or opens the device list; the default branch saves a colour preference and pushes it to one
 * gauge tile or the whole GaugePane.
 */
package app.auth;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;
import java.util.Objects;

import flags.ArrayAppender;
import app.gauge.GaugeView;
import app.color.ColorUtils;
import app.listeners.DispatchingCallback;
import app.main.AdapterType;
import app.ui.GaugePane;
import app.profile.ProfileStringPrefWithIcon;
import app.gauge.ring.Strip;
import app.sensors.ErrorActionHandler;
import app.ui.tasks.ValueRunnable;
import app.text.Strings;
import app.ui.util.AppUtils;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.bluetooth.DeviceCollector;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BaseDeviceDialog;
import net.melmeza.melmeza.bluetooth.BluetoothDeviceId;
import net.melmeza.melmeza.bluetooth.DeviceDialogFragment;
import net.melmeza.melmeza.bluetooth.PairedDevice;
import net.melmeza.melmeza.bluetooth.ProtocolChoiceDialog;
import net.melmeza.melmeza.gauge.GaugeRenderer;
import net.melmeza.melmeza.gauge.gauges.MainGauges;
import net.melmeza.melmeza.preferences.ColorPickerDialogFragment;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The dialog for kinds 0, 1, 2 and the default; the argument Bundle for kind 3.
     */
    public final Object first;
    /**
     * The email for kinds 0 and 1, the RadioGroup for kind 2, MainActivity for kind 3, the colour
     * EditText for the default.
     */
    public final Object second;

    public ConfirmClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                AccountInfoDialog.PasswordResetDialog trialDialog = (AccountInfoDialog.PasswordResetDialog) this.first;
                // Same request shape as TrialDialog.startTrial but with type 2 and
                // resolveAccountType(2); the account dialog is voided only after sending.
                ParamRequest s4 = (ParamRequest) ArrayAppender.find(ParamRequest.class, (AuthFlowFragment) trialDialog.requireParentFragment(), false);
                if (s4 != null) {
                    String action;
                    switch (StringBuilderFactory.resolveAccountType(2)) {
                        case 0:
                            action = "ACC_TRIAL";
                            break;
                        case 1:
                            action = "ACC_LINK";
                            break;
                        default:
                            throw new IncompatibleClassChangeError();
                    }
                    s4.putJson(null, "action", action);
                    s4.requestType = 2;
                    s4.argument = trialDialog.getString(2131951664, (String) this.second);
                    s4.sendRequest();
                    AuthFlowFragment.BaseAuthDialog n4 = (AuthFlowFragment.BaseAuthDialog) trialDialog.getParentFragmentManager().findFragmentByTag("dialogAuthAccount");
                    if (n4 != null) {
                        n4.voidAccount();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                EmailPromptDialog promptDialog = (EmailPromptDialog) this.first;
                promptDialog.getClass();
                FirebaseAuth auth = FirebaseAuthProvider.getConfiguredAuth();
                FragmentActivity host = promptDialog.requireActivity();
                String email = (String) this.second;
                // The email is sent asynchronously; DispatchingCallback kind 9 gets the host
                // activity and email to handle the result.
                auth.sendPasswordResetEmail(email).addOnCompleteListener(new DispatchingCallback(9, host, email));
                return;
            case 2:
                final ProtocolChoiceDialog choiceDialog = (ProtocolChoiceDialog) this.first;
                final FragmentActivity acta = choiceDialog.requireActivity();
                Bundle bundle = choiceDialog.requireArguments();
                String ids = CarProfileManager.profileId;
                RadioGroup group = (RadioGroup) this.second;
                int checkedId = group.getCheckedRadioButtonId();
                // Radio id 0 maps to OBD2$ELM327, and any unmatched id, including -1 when nothing
                // is checked, maps to HOBD.
                AdapterType n7 = 2131361947 == checkedId ? AdapterType.HTS$ECTUNE
                        : (2131361946 == checkedId ? AdapterType.HONDATA
                            : (0 == checkedId ? AdapterType.OBD2$ELM327 : AdapterType.HOBD));
                // Only a changed protocol resets the selection: the profile's stored device is
                // cleared, deviceStr emptied, requestCode set to 3 and the list rebuilt for the
                // new protocol. With the same protocol the earlier devices list is reused and must
                // already be in the bundle.
                if (n7 != bundle.getSerializable("protocol")) {
                    new ProfileStringPrefWithIcon(acta, ids).trySetValue("");
                    bundle.putString("deviceStr", "");
                    bundle.putInt("requestCode", 3);
                    bundle.putSerializable("protocol", n7);
                    bundle.putParcelableArrayList("devices", DeviceCollector.collect(new DeviceCollector(1),
                            new com.bumptech.glide.manager.r_2(choiceDialog.requireContext(), 5), n7));
                }
                // A neutralButton value already in the bundle is kept.
                if (!bundle.containsKey("neutralButton")) {
                    bundle.putInt("neutralButton", 2131951803);
                }
                // The shortcut applies only to HOBD inside MainActivity with no stored device
                // string, and it skips the device dialog.
                if (n7 == AdapterType.HOBD && (acta instanceof MainActivity)) {
                    MainActivity activity = (MainActivity) acta;
                    String deviceStr = bundle.getString("deviceStr", "");
                    List<PairedDevice> devices = bundle.getParcelableArrayList("devices");
                    Objects.requireNonNull(devices);
                    // A single paired device is selected right away.
                    if (deviceStr.isEmpty() && devices.size() == 1) {
                        BluetoothDevice btdv = devices.get(0).device;
                        BaseDeviceDialog.handleSelection(activity, new BluetoothDeviceId(btdv, 1), new ProfileStringPrefWithIcon(acta, ids), n7);
                        return;
                    }
                }
                com.bumptech.glide.c_2.o(choiceDialog.requireActivity(), DeviceDialogFragment.class, bundle, "melmezaDeviceSelectDialogFragment", false);
                return;
            case 3:
              // Kind 3 closes this dialog before reopening the protocol choice with the same
              // bundle.
              dialog.dismiss();
              Bundle bundle2 = (Bundle) this.first;
              MainActivity activity2 = (MainActivity) this.second;
              com.bumptech.glide.c_2.o(activity2, ProtocolChoiceDialog.class, bundle2, null, false);
              return;
            default:
                ColorPickerDialogFragment colorPickerDialogFragment = (ColorPickerDialogFragment) this.first;
                colorPickerDialogFragment.getClass();
                ((EditText) this.second).clearFocus();
                Bundle bundle3 = colorPickerDialogFragment.requireArguments();
                // A missing gaugeIndex reads as 0, so only an explicit negative index targets the
                // whole pane.
                int index = bundle3.getInt("gaugeIndex");
                FragmentActivity actb = colorPickerDialogFragment.requireActivity();
                String selectedColor = bundle3.getString("preferenceColor");
                Objects.requireNonNull(selectedColor);
                String preferenceKey = bundle3.getString("preferenceKey");
                Objects.requireNonNull(preferenceKey);
                // The string is stored before Color.parseColor, so one that cannot be parsed
                // throws after being saved.
                new Preferences$StringPreferenceWrapper(actb, preferenceKey, "").trySetValue(selectedColor);
                int int_color = Color.parseColor(selectedColor);
                if (index > -1) {
                    GaugeView[] tiles = MainGauges.findTiles((MainActivity) actb, new ErrorActionHandler(index, 1));
                    // Exactly one matching tile is needed; zero or several are logged with the
                    // index and nothing is repainted.
                    GaugeView gaugeView = tiles.length == 1 ? tiles[0] : null;
                    if (gaugeView != null) {
                        GaugeRenderer renderer = gaugeView.getRenderer();
                        float[] color = ColorUtils.toRgba(int_color);
                        Strip strip = renderer.strip;
                        // The strip takes an RGBA float array, and a render is requested only if
                        // it has a surface.
                        strip.colors = color;
                        GLSurfaceView surface = strip.view;
                        if (surface != null) {
                            surface.requestRender();
                        }
                        return;
                    } else {
                        AppUtils.logException(new Throwable(Strings.concat(index, "findGauge() for index=", " was null")));
                        return;
                    }
                }
                GaugePane pane = (GaugePane) actb.findViewById(GaugePane.ID_ROOT);
                pane.getClass();
                // Negative index: the colour is applied to the pane on its GL thread.
                pane.runOnGlThread(new ValueRunnable(pane, int_color, 2));
                return;
        }
    }
}
