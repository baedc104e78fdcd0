/*
 * Click listener for two controls of EmailSignInDialog, picked by kind. Kind 0 switches the flow
 * to the Google provider, and kind 1 checks the email, then opens EmailPromptDialog. Other kinds
 * do nothing.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.work.tasks.BluetoothSession;

public final class ClickHandler implements View.OnClickListener
{
    public final int kind;
    public final EmailSignInDialog owner;

    public ClickHandler(EmailSignInDialog dialog, int flag)
    {
        kind = flag;
        owner = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.kind)
        {
            case 0:
            {
                EmailSignInDialog dialog = this.owner;
                BluetoothSession flowState = dialog.getFlowState();

                Bundle savedState = (Bundle)flowState.bundle;
                // The provider is written to the flow bundle before resumeTask runs on the parent
                // fragment. That fragment must be an AuthFlowFragment or the cast throws
                // ClassCastException.
                savedState.putString("accProvider", "GOOGLE");

                Fragment fragment = dialog.requireParentFragment();
                AuthFlowFragment authFragment = (AuthFlowFragment)fragment;
                authFragment.resumeTask();
                dialog.voidAccount();
                return;
            }

            case 1:
            {
                EmailSignInDialog dialog = this.owner;

                // Only the email is checked here, since false skips the password rules. An invalid
                // address leaves the prompt unopened.
                if(!dialog.validateInput(false))
                {
                    return;
                }

                Fragment fragment = dialog.requireParentFragment();
                AuthFlowFragment authFragment = (AuthFlowFragment)fragment;
                AuthFlowFragment.BaseAuthDialog.showDialog(authFragment, EmailPromptDialog.class, null);
                return;
            }
        }
    }
}
