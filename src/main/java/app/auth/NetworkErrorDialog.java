/*
 * Adds to the base flow dialog a warning title and icon, the error code appended to the message, a
 * retry button (listener kind 4) and a cancel button.
 */
package app.auth;

import android.app.AlertDialog;

import net.melmeza.melmeza.R;
import profile.AnimatedItem;

/**
 * The store could not be asked (the flow's "error" code); retry runs the saved step again.
 */
public class NetworkErrorDialog extends AuthFlowFragment.BaseAuthDialog {
    @Override
    public final AlertDialog.Builder createBuilder() {
        // A missing error key reads as 0; for example, code 503 shows the message followed by "
        // (503)".
        int error = ((android.os.Bundle) getFlowState().bundle).getInt("error");
        return super.createBuilder()
                .setTitle(R.string.web_api_error_title)
                .setIcon(R.drawable.auth_warning)
                .setMessage(getString(R.string.error_auth_network) + " (" + error + ")")
                .setPositiveButton(R.string.try_again, new AccountDialogClickListener(this, 4))
                .setNegativeButton(R.string.cancel, new AnimatedItem(5));
    }
}
