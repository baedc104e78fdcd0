/*
 * Shows a titled message with one positive button. It extends ThemedDialog directly, so unlike the
 * NegativeButtonDialog family it has no negative button. showMessage packs the text into a
 * "message" argument and hands it with the class to c_2.n.
 */
package net.melmeza.melmeza.gui;

import profile.AnimatedItem;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.c_2;

public class MessageDialog extends ThemedDialog {

    public static void showMessage(final FragmentActivity activity, final String msg) {
        final Bundle args = new Bundle();
        args.putString("message", msg);
        c_2.n(activity, MessageDialog.class, args);
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        final Bundle args = this.requireArguments();
        final AlertDialog.Builder builder = super.createBuilder();

        // The warning icon appears only when isWarning is true, and showMessage never sets it.
        if (args.getBoolean("isWarning", false)) {
            builder.setIcon(2131231013);
        }

        builder.setMessage(args.getString("message"));
        builder.setTitle(2131952146);
        builder.setPositiveButton(
                this.getString(2131952827),
                new AnimatedItem(6));
        return builder;
    }
}
