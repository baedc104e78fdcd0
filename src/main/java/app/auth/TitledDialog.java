/*
 * Base for the auth dialogs that share the sign-in title; subclasses add to the builder it
 * returns.
 */
package app.auth;

import android.app.AlertDialog;

import net.melmeza.melmeza.R;

public abstract class TitledDialog extends AuthFlowFragment.BaseAuthDialog
{
    @Override
    public AlertDialog.Builder createBuilder()
    {
        AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.sign_in_title);
        return builder;
    }
}
