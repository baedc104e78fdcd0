/*
 * Shows the licence-check failure for the flow's device. showError stores the code in the shared
 * bundle and adds this dialog; createBuilder then picks the buttons and HTML message for that
 * code. For codes 1, 3 and 4 it also keeps a click listener, which onStart puts on the positive
 * button.
 */
package app.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Objects;

import app.fuel.dialog.GenericClickListener;
import app.preferences.dialog.ClickHandler;
import profile.AnimatedItem;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

public class DeviceErrorDialog extends AuthFlowFragment.BaseAuthDialog {

    /**
     * The code must be in the bundle before the dialog is built, because createBuilder reads it
     * back.
     */
    public static void showError(AuthFlowFragment fragment, int error_code) {
        ((Bundle) fragment.getFlowState().bundle).putInt("error", error_code);
        AuthFlowFragment.BaseAuthDialog.showDialog(fragment, DeviceErrorDialog.class, null);
    }


    /**
     * Set only for codes 1, 3 and 4; while it is null, the builder's positive button handling is
     * left in place.
     */
    public View.OnClickListener confirmListener;


    @Override
    public final void onStart() {
        super.onStart();
        if (confirmListener != null) {
            Dialog current = getDialog();
            Objects.requireNonNull(current);
            AlertDialog alert = (AlertDialog) current;
            // -1 is AlertDialog.BUTTON_POSITIVE. Setting a listener on the button itself replaces
            // the dialog's own handler, so a click no longer dismisses the dialog by itself.
            Button button = alert.getButton(-1);
            button.setOnClickListener(confirmListener);
        }
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        View root = inflateView(R.layout.alert_dialog_view);
        BluetoothSession flowState = getFlowState();
        BluetoothDevice device = flowState.getDevice();
        // A missing code reads as Integer.MAX_VALUE and gets the generic retry dialog.
        int error_code = ((Bundle) flowState.bundle).getInt("error", Integer.MAX_VALUE);

        AlertDialog.Builder builder = super.createBuilder();
        String message;
        switch (error_code) {
            case 1:
            case 3:
                builder.setPositiveButton(
                    R.string.go_to_preferences,
                    new AnimatedItem(2)
                );
                // The device text reads "name [address]". Code 1 shows only the code; code 3 adds
                // the device text and the server's "reason".
                String deviceInfo = device.getName() + " [" + device.getAddress() + "]";
                if (error_code == 1) {
                    message = getString(R.string.auth_error_1, error_code);
                } else {
                    String reason = flowState.getAuthInfo().store.optString("reason");
                    message = getString(R.string.auth_error_3, deviceInfo, reason, error_code);
                }
                confirmListener = new GenericClickListener(this, deviceInfo, message, 3);
                break;
            case 4:
                builder.setPositiveButton(R.string.choose_application, new AnimatedItem(2));
                AuthInfo profile = flowState.getAuthInfo();
                // Code 4 shows this build's fixed version string next to the "version" from the
                // server store.
                message = getString(
                    R.string.error_auth_version,
                    "2.10.143",
                    profile.store.optString("version")
                );
                confirmListener = new ClickHandler(this, 4);
                break;
            case 6:
            case -10:
                // Codes 6 and -10 offer only cancel, which clears "started" so the step runs again
                // on the next start.
                builder.setNegativeButton(R.string.cancel, new DialogClickListener(this, 0));
                message = getString(R.string.error_auth_other, error_code);
                break;
            default:
                // Any other code offers a retry that runs the saved step again after one second.
                builder.setPositiveButton(R.string.try_again, new DialogClickListener(this, 1));
                message = getString(R.string.error_other, error_code);
        }
        ((HtmlTextView) root.findViewById(R.id.message_text)).setHtmlText(message);
        return builder
            .setTitle(R.string.web_api_error_title)
            .setIcon(R.drawable.auth_warning)
            .setView(root);
    }
}
