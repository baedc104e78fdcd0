/*
 * Builds and launches a request for one Bluetooth permission, either connect or scan.
 * requestPermissions picks the dialog message, log line and mute preference key from that
 * permission. It then fills the argument bundle of a PermissionRequestBuilder and hands off to
 * launchFragment, using the permission name as the fragment tag.
 */
package app.permission;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.R;

public final class BluetoothPermissionRequest extends PermissionRequest {

    public BluetoothPermissionRequest(String action) {
        super(action);
    }

    @Override
    public final void requestPermissions(FragmentActivity activity, boolean fromUser,
            PermissionResultReceiver receiver) {
        String messageExtra = activity.getString(R.string.bluetooth);
        // Only the first permission given to the constructor is used; any further entries are
        // ignored, and a name other than connect or scan throws below.
        String permission = ((String[]) permissions)[0];
        String message;
        String log;
        int mutedPrefKey;
        switch (permission) {
            case android.Manifest.permission.BLUETOOTH_CONNECT:
                message = activity.getString(R.string.device_connect_automatically, messageExtra);
                log = "Requesting permission to use Bluetooth...";
                mutedPrefKey = R.string.use_bth;
                break;
            case android.Manifest.permission.BLUETOOTH_SCAN:
                message = activity.getString(R.string.permission_msg_bth_discovery, messageExtra);
                log = "Requesting permission to use Bluetooth for device discovery...";
                // -1 means there is no mute preference, so a scan request is never muted and its
                // rationale dialog never offers the mute checkbox.
                mutedPrefKey = -1;
                break;
            default:
                throw new IllegalStateException("unknown bth action");
        }
        PermissionRequestBuilder builder = new PermissionRequestBuilder(null);
        PermissionEntry[] entries = {new PermissionEntry(permission, R.string.bluetooth)};
        Bundle args = builder.args;
        args.putParcelableArray("permissions", entries);
        builder.receiver = receiver;
        args.putBoolean("fromUser", fromUser);
        args.putInt("mutedPrefKey", mutedPrefKey);
        builder.setMessages(R.string.app_permission_summary, message, log);
        // Because the tag is the permission name, a second request for the same permission while
        // one is pending only adds its receiver to the pending request.
        builder.launchFragment(activity, permission);
    }

}
