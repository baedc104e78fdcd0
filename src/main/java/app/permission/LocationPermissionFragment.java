/*
 * Extends the base result handling for location requests. When a result shows coarse granted and
 * fine not granted, it marks the arguments and asks again, through the system prompt if the
 * request is muted or through the rationale dialog otherwise. Any other result goes to the base
 * class, which broadcasts it and ends or reports the request.
 */
package app.permission;

import android.Manifest;
import android.os.Bundle;

import java.util.Map;

/**
 * Requests fine location again when only coarse location was granted.
 */
public class LocationPermissionFragment extends PermissionRequestFragment {

    /**
     * Returns true at most once per argument bundle, because the fineRequired flag blocks any
     * later retry; a user who again grants only coarse gets the normal broadcast. Both keys must
     * be present in the map, so a result lacking either one never retries.
     */
    public static boolean requestFineIfNeeded(Bundle arguments, Map<String, Boolean> result) {
        Boolean fine = result.get(Manifest.permission.ACCESS_FINE_LOCATION);
        Boolean coarse = result.get(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fine != null && coarse != null && coarse && !fine
                && !arguments.getBoolean("fineRequired", false)) {
            arguments.putBoolean("fineRequired", true);
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The launcher uses the RequestMultiplePermissions contract, whose result is a map from
        // permission name to granted, so the cast matches.
        onPermissionsResult((Map<String, Boolean>) result);
    }

    @Override
    public final void onPermissionsResult(Map<String, Boolean> result) {
        Bundle arguments = requireArguments();
        if (requestFineIfNeeded(arguments, result)) {
            if (arguments.getBoolean("muted")) {
                launchSystemRequest(arguments);
            } else {
                PermissionRationaleDialog.showRationale(this);
            }
            return;
        }
        super.onPermissionsResult(result);
    }

}
