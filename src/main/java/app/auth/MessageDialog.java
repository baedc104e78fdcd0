/*
 * Builds on the base flow dialog's builder, taking the message text from the shared flow state and
 * attaching an OK listener of kind 3.
 */
package app.auth;

import android.app.AlertDialog;

import net.melmeza.melmeza.R;

/**
 * Tells the outcome of a licence request (the flow's "message"); OK connects to the device and
 * ends the flow.
 */
public class MessageDialog extends AuthFlowFragment.BaseAuthDialog {
    @Override
    public final AlertDialog.Builder createBuilder() {
        return super.createBuilder()
                .setMessage(getFlowState().getStringExtra("message"))
                .setPositiveButton(R.string.ok, new AccountDialogClickListener(this, 3));
    }
}
