/*
 * Builds the alert shown after a failed account request. It reads the numeric "error" code and the
 * "resume" flag from the flow's shared bundle, and picks a message for the code. The message is
 * rendered as HTML in a custom view, and the dialog offers either a retry or a cancel button.
 */
package app.auth;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import profile.AnimatedItem;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

public class AuthErrorDialog extends AuthFlowFragment.BaseAuthDialog {

    @Override
    public final AlertDialog.Builder createBuilder() {
        BluetoothSession flowState = getFlowState();
        Bundle bundle = (Bundle) flowState.bundle;

        // A missing code reads as -1 and falls to the default text, which appends the code, so a
        // bundle without "error" shows "(-1)". The <br> tags work because the text goes through
        // setHtmlText.
        int errorCode = bundle.getInt("error", -1);
        String message;
        switch (errorCode) {
            case 1:
                message = getString(R.string.error_auth_network);
                break;
            case 2:
                message = getString(R.string.something_went_wrong);
                break;
            default:
                message = getString(R.string.error_server_generic) +
                    " (" + errorCode + ")<br><br>" +
                    com.bumptech.glide.c_2.j(R.string.google_play_download, R.string.app_name);
        }
        View dialogView = inflateView(R.layout.alert_dialog_view);
        ((HtmlTextView) dialogView.findViewById(R.id.message_text)).setHtmlText(message);
        AlertDialog.Builder builder = super.createBuilder()
            .setTitle(R.string.web_api_error_title)
            .setView(dialogView)
            .setIcon(R.drawable.auth_warning);
        // With "resume" set, the user can retry through AccountDialogClickListener kind 2;
        // otherwise only a cancel button is added.
        if (bundle.getBoolean("resume"))
            return builder.setPositiveButton(R.string.try_again, new AccountDialogClickListener(this, 2));
        return builder.setNegativeButton(R.string.cancel, new AnimatedItem(2));
    }
}
