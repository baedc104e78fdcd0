/*
 * Adds a warning icon and a title to the negative-button dialog, and shows the "message" argument
 * as the body when one is present.
 */
package net.melmeza.melmeza.gui;

import android.app.AlertDialog;
import android.os.Bundle;

public class AlertIconDialog extends NegativeButtonDialog {

    @Override
    public AlertDialog.Builder createBuilder() {
        final AlertDialog.Builder builder = super.createBuilder();
        builder.setIcon(2131231013);
        builder.setTitle(this.getString(2131952158));

        final Bundle args = this.getArguments();
        // Missing arguments or a missing message leave the dialog without a body instead of
        // failing.
        if (args != null) {
            final String message = args.getString("message");
            if (message != null) {
                builder.setMessage(message);
            }
        }

        return builder;
    }
}
