/*
 * Builds a sign-in titled alert with the invalid-account message and a single OK button.
 * EmailSignInDialog.isValidEmail opens it when a Gmail address is entered while the flow carries
 * the google flag.
 */
package app.auth;

import android.app.AlertDialog;

import net.melmeza.melmeza.R;

public class AnimatedItem extends AuthFlowFragment.BaseAuthDialog
{
    public AnimatedItem()
    {
        super();
    }

    @Override
    public final AlertDialog.Builder createBuilder()
    {
        AlertDialog.Builder builder = super.createBuilder();

        builder.setTitle(R.string.sign_in_title);
        builder.setMessage(R.string.invalid_account_message);

        builder.setPositiveButton(R.string.action_ok, new AccountDialogClickListener(this, 8));
        return builder;
    }
}
