/*
 * Adds the negative button to the themed builder; subclasses get it by calling super.createBuilder
 * before adding their own parts.
 */
package net.melmeza.melmeza.gui;

import profile.AnimatedItem;

import android.app.AlertDialog;

public abstract class NegativeButtonDialog extends ThemedDialog {

    @Override
    public AlertDialog.Builder createBuilder() {
        return super.createBuilder().setNegativeButton(
                this.getString(2131952001),
                new AnimatedItem(4));
    }
}
