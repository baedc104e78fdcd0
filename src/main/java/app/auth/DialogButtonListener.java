/*
 * Button listener for the account dialog: kind 0 opens PasswordResetDialog and any other kind
 * opens TrialDialog, each as a child dialog of the owning AuthFlowFragment.
 */
package app.auth;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final AuthFlowFragment owner;

    public DialogButtonListener(AuthFlowFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AuthFlowFragment.BaseAuthDialog.showDialog(this.owner, AccountInfoDialog.PasswordResetDialog.class, null);
                return;
            default:
                AuthFlowFragment.BaseAuthDialog.showDialog(this.owner, AccountInfoDialog.TrialDialog.class, null);
                return;
        }
    }
}
