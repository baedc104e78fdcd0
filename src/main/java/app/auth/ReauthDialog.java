/*
 * Asks the user to re-authenticate, naming the email stored under accEmail, with OK routed to
 * AccountDialogClickListener kind 6. The nested ReauthConfirmDialog shows a follow-up message
 * whose OK uses kind 7. Both use the profile.AnimatedItem(2) listener on their negative button.
 */
package app.auth;

import android.app.AlertDialog;
import android.app.Dialog;

import app.work.tasks.BluetoothSession;

import java.util.Objects;

import net.melmeza.melmeza.R;

public class ReauthDialog extends AuthFlowFragment.BaseAuthDialog
{
    @Override
    public final void onStart()
    {
        super.onStart();

        // On each start the negative button's listener becomes ClickHandler kind 6, which replaces
        // the builder's cancel listener and the automatic dismissal. The dialog must exist by
        // then, or requireNonNull throws.
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        ((AlertDialog)dialog).getButton(-2).setOnClickListener(new app.preferences.dialog.ClickHandler(this, 6));
    }

    @Override
    public final AlertDialog.Builder createBuilder()
    {
        BluetoothSession flowState = getFlowState();
        String email = flowState.getStringExtra("accEmail");

        AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.warning_title);
        builder.setMessage(getString(R.string.reauth_message, email));

        builder.setPositiveButton(R.string.action_ok, new AccountDialogClickListener(this, 6));
        builder.setNegativeButton(R.string.cancel, new profile.AnimatedItem(2));
        return builder;
    }

    public static class ReauthConfirmDialog extends AuthFlowFragment.NegativeButtonDialog
    {
        @Override
        public final AlertDialog.Builder createBuilder()
        {
            AlertDialog.Builder builder = super.createBuilder();
            builder.setMessage(R.string.reauth_confirm_message);

            builder.setNegativeButton(R.string.delete_account, new profile.AnimatedItem(2));
            builder.setPositiveButton(R.string.action_ok, new AccountDialogClickListener(this, 7));

            return builder;
        }
    }
}
