/*
 * Confirmation dialog with a warning icon, a title, a message and two buttons, both handled by
 * DialogClickListener (mode 0 for negative, 1 for positive). showWithRequestKey takes caller
 * arguments keyed by requestKey or action. showWithListener registers a ResultListener under an
 * action on the activity's FragmentManager, then opens the dialog with that action as its fourth
 * argument.
 */
package net.melmeza.melmeza.gui;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.c_2;

import net.melmeza.melmeza.bluetooth.BaseDeviceDialog;

public class YesNoDialog extends BaseDeviceDialog {

    public static void showWithRequestKey(final FragmentActivity activity, final String msg, final Bundle args) {
        final String requestKey = args.getString("requestKey");
        final String action = args.getString("action");
        // Only a bundle with neither requestKey nor action is rejected; either one is enough.
        if (requestKey == null) {
            if (action == null) {
                throw new IllegalStateException("args request and action null");
            }
        }
        // The message is written into the caller's own bundle.
        args.putString("msg", msg);
        c_2.o(activity,
                YesNoDialog.class,
                args,
                requestKey,
                false);
    }

    public static void showWithListener(final FragmentActivity activity, final String msg, final String action, final ResultListener listener) {
        final Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("msg", msg);

        final FragmentManager fm = activity.getSupportFragmentManager();
        // The listener is tied to the activity's lifecycle and is removed once the activity is
        // destroyed. Because no requestKey is set here, DialogClickListener also clears it after a
        // button press.
        fm.setFragmentResultListener(action, activity, listener);

        c_2.o(activity,
                YesNoDialog.class,
                args,
                action,
                false);
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        final Bundle args = this.requireArguments();
        final String msg = args.getString("msg");

        final AlertDialog.Builder builder = super.createBuilder();
        builder.setIcon(2131231013);
        builder.setTitle(2131952158);
        builder.setMessage(msg);

        builder.setNegativeButton(
                2131951816,
                new DialogClickListener(this, 0));

        builder.setPositiveButton(
                2131952827,
                new DialogClickListener(this, 1));
        return builder;
    }
}
