/*
 * Asks the user to sign in and is shown at step 2; its proceed button is handled by
 * AccountDialogClickListener kind 1.
 */
package app.auth;

import android.app.AlertDialog;

import net.melmeza.melmeza.R;

public class SignInPromptDialog extends AuthFlowFragment.BaseAuthDialog {
    @Override
    public final AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        return builder
                .setTitle(R.string.sign_in_dialog_title)
                .setMessage(R.string.sign_in_dialog_body)
                .setPositiveButton(R.string.proceed, new AccountDialogClickListener(this, 1));
    }
}
