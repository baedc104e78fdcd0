/*
 * Handles the two buttons of the dialog shown after a denial. Both choices end the request by
 * removing its fragment. The settings choice then opens this app's details page in system
 * settings, started as a new task from the application context held by MapsHelper, and only if
 * some activity can handle that intent.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.maps.loader.MapsHelper;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    /** 0 for "open settings", 1 for "cancel" or any other value. */
    public final int which;
    public final PermissionRequestFragment fragment;

    public PermissionDialogClickListener(PermissionRequestFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The value given to the constructor chooses the action, not the button index passed in by
        // the dialog.
        switch (this.which) {
            case 0:
                fragment.finishRequest();
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts(
                                "package", MapsHelper.app.getPackageName(), null));
                // Without this check, a device lacking that settings screen would make
                // startActivity throw; here the request just ends.
                if (settingsIntent.resolveActivity(MapsHelper.app.getPackageManager()) != null) {
                    Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts(
                                    "package", MapsHelper.app.getPackageName(), null));
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MapsHelper.app.startActivity(intent);
                }
                return;
            default:
                fragment.finishRequest();
        }
    }

}
