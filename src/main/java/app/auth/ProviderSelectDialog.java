/*
 * Sign-in titled dialog listing providers. One entry starts an activity through a launcher whose
 * result goes to CallbackHandler kind 23, and the other is handled by ClickHandler kind 9 with
 * this dialog.
 */
package app.auth;

import android.app.AlertDialog;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import app.listeners.CallbackHandler;

import net.melmeza.melmeza.R;

public class ProviderSelectDialog extends TitledDialog
{
    @Override
    public final AlertDialog.Builder createBuilder()
    {
        // Registered each time the builder runs, then handed to the first entry's click handler.
        ActivityResultLauncher launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new CallbackHandler(this, 23));

        View layout = inflateView(R.layout.dialog_auth_providers);

        layout.findViewById(R.id.dialog_tertiary_title).setOnClickListener(new app.preferences.dialog.ClickHandler(launcher, 8));
        layout.findViewById(R.id.dialog_description).setOnClickListener(new app.preferences.dialog.ClickHandler(this, 9));

        return super.createBuilder().setView(layout);
    }
}
