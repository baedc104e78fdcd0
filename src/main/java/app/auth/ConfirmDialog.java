/*
 * Confirmation dialog whose positive button runs AccountDialogClickListener kind 9, which builds
 * the provider named in its json argument and clears stored strings.
 */
package app.auth;

import android.app.AlertDialog;

public class ConfirmDialog extends AuthFlowFragment.NegativeButtonDialog {

    @Override
    public final AlertDialog.Builder createBuilder() {
        return super.createBuilder()
                .setMessage(2131951706)
                .setPositiveButton(2131951670, new AccountDialogClickListener(this, 9));
    }
}
