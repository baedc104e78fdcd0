/*
 * Shows a dialog naming the user parameter definitions that apply to the current adapter protocol
 * and car profile. showDefinitionsDialog packs the joined names and the protocol label into a
 * Bundle. createBuilder reads them back by the same keys to format the message, and chooses the
 * button by whether it runs in SettingsActivity.
 */
package net.melmeza.melmeza.obd.obd1;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.auth.AccountDialogClickListener;
import profile.AnimatedItem;
import app.main.AdapterType;
import app.tasks.BundleTask;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.AlertIconDialog;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class ProtocolDefinitionsDialog extends AlertIconDialog {

    public static void showDefinitionsDialog(FragmentActivity activity,
                                             ArrayList<ParameterDefinition> definitions) {
        StringBuilder sb = new StringBuilder();
        for (ParameterDefinition def : definitions) {
            sb.append(def.getName()).append(", ");
        }
        // Cuts the trailing ", " after the last name. An empty list makes this delete start at -2
        // and throw, so callers must pass at least one definition.
        sb.delete(sb.length() - 2, sb.length());

        Bundle args = new Bundle();
        args.putString("defs", sb.toString());
        args.putString("protocol", AdapterType.current.label);

        // In SettingsActivity the dialog class and arguments go to c_2.o; elsewhere they go to a
        // BundleTask that runs at once.
        if (activity instanceof net.melmeza.melmeza.activity.SettingsActivity) {
            com.bumptech.glide.c_2.o(activity, ProtocolDefinitionsDialog.class, args, null, false);
        } else {
            (new BundleTask(args)).run();
        }
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        Bundle args = requireArguments();
        String message = getString(R.string.dialog_set_user_parameters_desc,
                args.getString("defs"), args.getString("protocol"), CarProfileManager.getProfileName());

        AlertDialog.Builder builder = super.createBuilder().setMessage(message);

        // Inside settings the button only closes; elsewhere it is labelled to define parameters
        // and handled by AccountDialogClickListener.
        if (requireActivity() instanceof SettingsActivity) {
            builder.setNegativeButton(getString(R.string.close), new AnimatedItem(7));
        } else {
            builder.setNegativeButton(getString(R.string.define_parameters),
                    new AccountDialogClickListener(this, 12));
        }

        return builder;
    }

}
