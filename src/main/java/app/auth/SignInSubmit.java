/*
 * Submit step for the email dialog: mode 0 signs in with the stored email and password, and any
 * other mode creates an account with them. Both require a password through validateInput and hide
 * the keyboard before the request. A result carrying a user makes the dialog call voidAccount, and
 * then the flow either advances or reopens the sign-in dialog.
 */
package app.auth;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.util.UiUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import net.melmeza.melmeza.R;

public final class SignInSubmit extends AuthButtonHandler
{
    public final int mode;
    public final EmailSignInDialog hostDialog;

    public SignInSubmit(EmailSignInDialog dialog, int flag)
    {
        super(dialog, true);

        mode = flag;
        hostDialog = dialog;
        // hostDialog, host3 and the inherited host all refer to the same dialog.
        host3 = dialog;
    }

    @Override
    public final Task request()
    {
        Task task;

        switch(this.mode)
        {
            case 0:
            {
                EmailSignInDialog dialog = hostDialog;
                task = dialog.auth.signInWithEmailAndPassword(dialog.getEmail(), dialog.getPassword());
                break;
            }

            default:
            {
                EmailSignInDialog dialog = hostDialog;
                task = dialog.auth.createUserWithEmailAndPassword(dialog.getEmail(), dialog.getPassword());
                break;
            }
        }

        return task;
    }

    @Override
    public final void onFailure()
    {
        switch(this.mode)
        {
            case 0:
            {
                EmailSignInDialog dialog = hostDialog;
                dialog.showError(R.string.auth_error_incorrect_password);

                // A failed sign-in reveals the dialog_activity control, which opens
                // EmailPromptDialog through ClickHandler kind 1 once the email is valid.
                View view = dialog.contentView.findViewById(R.id.dialog_activity);
                view.setVisibility(0);
                view.setOnClickListener(new ClickHandler(dialog, 1));
                break;
            }

            default:
            {
                EmailSignInDialog dialog = hostDialog;
                // Any failed account creation is shown as the weak-password message, whatever its
                // cause.
                dialog.showError(R.string.auth_error_weak_password);
                break;
            }
        }
    }

    @Override
    public final boolean handleResult(Object result)
    {
        boolean success = true;

        AuthResult authResult = (AuthResult)result;

        // A null result or one without a user reports false.
        if(authResult != null && authResult.getUser() != null)
        {
            EmailSignInDialog dialog = host3;
            dialog.voidAccount();

            // The configured instance's current user decides the next step. If a user is signed in
            // the flow advances with 7; otherwise the sign-in dialog is shown again under the same
            // tag.
            FirebaseAuth auth = FirebaseAuthProvider.getConfiguredAuth();

            Fragment fragment = dialog.requireParentFragment();
            AuthFlowFragment authFragment = (AuthFlowFragment)fragment;

            int task = -1;

            FirebaseUser user = auth.getCurrentUser();

            if(user != null)
            {
                task = 7;
            }

            if(task != -1)
            {
                authFragment.advanceTask(task);
            }

            else
            {
                AuthFlowFragment.BaseAuthDialog.showDialog(authFragment, EmailSignInDialog.class, "signInDialog");
            }

            return success;
        }

        else
        {
            success = false;
        }

        return success;
    }

    public final EmailSignInDialog host3;

    @Override
    public final void prepareClick(View view)
    {
        UiUtils.hideKeyboard(view);
    }
}
