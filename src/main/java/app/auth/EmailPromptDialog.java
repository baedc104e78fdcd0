/*
 * Builds a prompt whose message embeds the email stored in the flow state. Its OK button receives
 * that email through ConfirmClickListener, and its negative button carries the delete-account
 * label.
 */
package app.auth;

import android.app.AlertDialog;

import app.work.tasks.BluetoothSession;

import net.melmeza.melmeza.R;

public class EmailPromptDialog extends AuthFlowFragment.NegativeButtonDialog
{
    @Override
    public final AlertDialog.Builder createBuilder()
    {
        BluetoothSession flowState = getFlowState();

        String email = flowState.getStringExtra("email");
        String message = getString(R.string.email_prompt_message, email);

        AlertDialog.Builder builder = super.createBuilder();
        builder.setMessage(message);

        builder.setPositiveButton(R.string.action_ok, new ConfirmClickListener(1, this, email));
        builder.setNegativeButton(R.string.delete_account, new profile.AnimatedItem(2));

        return builder;
    }
}
