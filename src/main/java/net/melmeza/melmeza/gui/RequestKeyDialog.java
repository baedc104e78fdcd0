/*
 * Base for input dialogs that report under a required requestKey argument. Subclasses provide the
 * content view and may change the button labels. Once the dialog starts, the positive button gets
 * a ClickHandler bound to this dialog in place of the builder's listener.
 */
package net.melmeza.melmeza.gui;

import profile.AnimatedItem;
import app.preferences.dialog.ClickHandler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.melmeza.melmeza.bluetooth.BaseDeviceDialog;

public abstract class RequestKeyDialog extends BaseDeviceDialog {

    @Override
    public final void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog)this.requireDialog();
        final Button positiveButton = dialog.getButton(-1);
        // getButton(-1) is the positive button, which exists only after the dialog is created.
        positiveButton.setOnClickListener(new ClickHandler(this, 22));
    }

    public abstract Bundle viewToBundle(final View view);

    public abstract View createContentView(final Context context);

    @Override
    public final AlertDialog.Builder createBuilder() {
        final Bundle args = this.requireArguments();
        final String requestKey = args.getString("requestKey", null);
        // When requestKey is absent, building fails with IllegalArgumentException before any
        // button is added.
        if (requestKey == null) {
            throw new IllegalArgumentException("args must contain a requestKey");
        }

        final AlertDialog.Builder builder = super.createBuilder();
        final int negativeButtonText = this.getNegativeButtonText();
        // A subclass returns -1 or any other negative value from getNegativeButtonText to leave
        // out the negative button.
        if (negativeButtonText > -1) {
            builder.setNegativeButton(negativeButtonText, new AnimatedItem(5));
        }

        builder.setPositiveButton(
                this.getPositiveButtonText(),
                new AnimatedItem(2));

        builder.setView(this.createContentView(this.requireContext()));
        return builder;
    }

    public int getNegativeButtonText() {
        return 2131952001;
    }

    public int getPositiveButtonText() {
        return 2131953026;
    }
}
