/*
 * Adds a positive button and, once the dialog has started, replaces that button's click listener
 * with a ClickHandler bound to this dialog.
 */
package net.melmeza.melmeza.gui;

import profile.AnimatedItem;
import app.preferences.dialog.ClickHandler;

import android.app.AlertDialog;
import android.widget.Button;

public abstract class PositiveButtonDialog extends NegativeButtonDialog {

    public abstract boolean shouldConfirm();

    @Override
    public final void onStart() {
        super.onStart();
        // getButton(-1) is AlertDialog.BUTTON_POSITIVE, and the button only exists after the
        // dialog is created, hence this runs after super.onStart. Setting the View listener
        // directly bypasses AlertDialog's own button handling, including its automatic dismiss.
        final AlertDialog dialog = (AlertDialog)this.requireDialog();
        final Button positiveButton = dialog.getButton(-1);
        positiveButton.setOnClickListener(new ClickHandler(this, 24));
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        final AlertDialog.Builder builder = super.createBuilder();
        builder.setPositiveButton(2131952827, new AnimatedItem(2));
        return builder;
    }
}
