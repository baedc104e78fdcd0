/*
 * Shows a billing information dialog from an auth-flow fragment, and adds a negative button to the
 * builder inherited from ProviderInfoDialog.
 */
package app.auth;

import android.app.AlertDialog;
import android.os.BaseBundle;
import android.os.Bundle;

public class BillingDialog extends ProviderInfoDialog {
    public static void show(AuthFlowFragment authFlowFragment) {
        // The text and button resource ids go into the flow state's shared bundle, so they are
        // already set when showDialog runs.
        BaseBundle arguments = (Bundle) authFlowFragment.getFlowState().bundle;
        arguments.putInt("text", 2131951677);
        arguments.putInt("buttonText", 2131951675);
        AuthFlowFragment.BaseAuthDialog.showDialog(authFlowFragment, BillingDialog.class, null);
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        return super.createBuilder()
                .setNegativeButton(
                        2131952001, new AccountDialogClickListener(this, 5));
    }
}
