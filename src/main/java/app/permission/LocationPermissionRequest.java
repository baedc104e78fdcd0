/*
 * Builds location permission requests for two request codes: 199 for Bluetooth discovery and 200
 * for GPS. The constructor maps the code and SDK level to a permission list, which the base
 * constructor also checks to set the granted flag. requestPermissions turns that list into
 * PermissionEntry items, chooses the message and log line for the code, and fills a
 * PermissionRequestBuilder. For code 200 on Android 12 or later it uses LocationPermissionFragment
 * and pre-seeds its fineRequired flag from the current grants, then launches under a tag derived
 * from the code.
 */
package app.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import androidx.core.content.ContextCompat;
import net.melmeza.melmeza.R;

public final class LocationPermissionRequest extends PermissionRequest {

    /**
     * For 199, SDK 29 and 30 ask for fine only and SDK 28 and lower ask for coarse only; on
     * Android 12 (S) or later the case breaks out and throws. For 200, versions below S ask for
     * fine only, and S or later ask for fine and coarse together.
     */
    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case 199:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && Build.VERSION.SDK_INT > 28) {
                    return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                }
                if (Build.VERSION.SDK_INT <= 28) {
                    return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                }
                break;
            case 200:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                }
                return new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                throw new IllegalStateException("unknown request code");
        }
        // Reached only for code 199 on Android 12 or later.
        throw new IllegalStateException("wrong request code for current sdk_int");
    }

    public final int requestCode;

    public LocationPermissionRequest(int requestCode) {
        // permissionsFor runs before the base constructor, so an unknown code, or 199 on Android
        // 12+, throws before any grant check.
        super(permissionsFor(requestCode));
        this.requestCode = requestCode;
    }

    @Override
    public final void requestPermissions(FragmentActivity activity, boolean fromUser,
            PermissionResultReceiver receiver) {
        String[] requestedPermissions = (String[]) this.permissions;
        PermissionEntry[] permissions = new PermissionEntry[requestedPermissions.length];
        // Fine wins over coarse in any order: coarse only fills this while it is empty, and fine
        // always overwrites it. Example: [FINE, COARSE] yields the fine location name.
        String requestedKinds = "";
        for (int i = 0; i < permissions.length; i++) {
            switch (requestedPermissions[i]) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    permissions[i] = new PermissionEntry(Manifest.permission.ACCESS_COARSE_LOCATION,
                            R.string.corse_location);
                    if (requestedKinds.isEmpty()) {
                        requestedKinds = activity.getString(R.string.corse_location);
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    permissions[i] = new PermissionEntry(Manifest.permission.ACCESS_FINE_LOCATION,
                            R.string.fine_location);
                    requestedKinds = activity.getString(R.string.fine_location);
                    break;
                default:
                    throw new IllegalStateException("unknown permission");
            }
        }
        String message;
        String log;
        // Stays null except for code 200 on S or later, which makes launchFragment create a plain
        // PermissionRequestFragment.
        Class<? extends PermissionRequestFragment> fragmentClass = null;
        switch (requestCode) {
            case 199:
                message = activity.getString(R.string.permission_msg_bth_discovery, requestedKinds);
                log = "Requesting permission to access device's location for Bluetooth device discovery...";
                break;
            case 200:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    fragmentClass = LocationPermissionFragment.class;
                }
                message = activity.getString(R.string.permission_msg_gps, requestedKinds);
                log = "Requesting permission to access device's location for GPS usage...";
                break;
            default:
                throw new IllegalStateException("invalid request code " + requestCode);
        }
        // This bundle becomes builder.args, so requestFineIfNeeded below writes fineRequired into
        // the same bundle the fragment receives.
        Bundle args = new Bundle();
        PermissionRequestBuilder builder = new PermissionRequestBuilder(args);
        Bundle builderArgs = builder.args;
        builderArgs.putParcelableArray("permissions", permissions);
        builder.receiver = receiver;
        builderArgs.putInt("mutedPrefKey", R.string.use_location);
        builder.setMessages(R.string.app_permission_location_summary, message, log);
        builderArgs.putBoolean("fromUser", fromUser);
        builder.fragmentClass = fragmentClass;
        if (fragmentClass == LocationPermissionFragment.class) {
            // Takes the current grant state of each requested permission. Example: coarse already
            // granted and fine not gives true and false, so fineRequired is set before launch; the
            // later coarse-only result is then broadcast instead of being asked again.
            HashMap<String, Boolean> initialStatus = new HashMap<>();
            for (String permission : requestedPermissions) {
                initialStatus.put(permission, ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED);
            }
            LocationPermissionFragment.requestFineIfNeeded(args, initialStatus);
        }
        // The tag combines the prefix and the code, for example "locationPermission200", so each
        // code has its own pending request.
        builder.launchFragment(activity, "locationPermission" + requestCode);
    }

}
