/*
 * Continue step of EmailSignInDialog. It asks Firebase which sign-in methods exist for the stored
 * email, then turns the button into sign-in for a known account or sign-up when there are no
 * methods, and reveals the password area. Only the email is required at this stage.
 */
package app.auth;

import android.widget.Button;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.SignInMethodQueryResult;

import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.R;

public final class SignInMethodsCheck extends AuthButtonHandler
{
    public final EmailSignInDialog host2;

    public SignInMethodsCheck(EmailSignInDialog dialog)
    {
        super(dialog, false);
        host2 = dialog;
    }

    @Override
    public final Task request()
    {
        EmailSignInDialog dialog = host2;
        return dialog.auth.fetchSignInMethodsForEmail(dialog.getEmail());
    }

    @Override
    public final void onFailure()
    {
        // The email is marked invalid while the layout stays unchanged.
        host2.updateEmailState(false, false);
    }

    @Override
    public final boolean handleResult(Object result)
    {
        SignInMethodQueryResult methodResult = (SignInMethodQueryResult)result;

        boolean success = false;

        // A null result is reported as unhandled. Otherwise the call succeeds whatever the method
        // list holds.
        if(methodResult != null)
        {
            List<String> methods = methodResult.getSignInMethods();

            success = true;

            EmailSignInDialog dialog = host2;
            boolean strictMode = false;

            // No sign-in methods means the account does not exist yet
            if(methods == null || methods.isEmpty())
            {
                strictMode = true;
            }

            // Stored on the dialog so that validateField and validateInput apply the sign-up
            // password rules afterwards.
            dialog.strictPassword = strictMode;

            Button actionButton = dialog.submitButton;
            Objects.requireNonNull(actionButton);

            SignInSubmit onClickListener;
            int buttonTextId;

            if(strictMode)
            {
                buttonTextId = R.string.signup_submit;
                onClickListener = new SignInSubmit(dialog, 1);
            }

            else
            {
                buttonTextId = R.string.signin_submit;
                onClickListener = new SignInSubmit(dialog, 0);
            }

            actionButton.setText(buttonTextId);
            actionButton.setOnClickListener(onClickListener);

            dialog.continueLayout.setVisibility(0);

            String oldText = dialog.messageView.getText().toString();

            int visibility = 4;

            // The message stays visible only for sign-up when it already holds text, such as a
            // weak-password warning from earlier typing. Otherwise it becomes invisible (4).
            if(strictMode && !oldText.isEmpty())
            {
                visibility = 0;
            }

            dialog.messageView.setVisibility(visibility);
        }

        return success;
    }
}
