/*
 * A base for one-shot listeners of a permission request's result. PermissionRequestBuilder sets
 * requestId and registers the receiver for the first permission's name. onReceive unregisters at
 * the first broadcast with that action, then calls onResult only when the ids match and granted is
 * not null.
 */
package app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.maps.loader.MapsHelper;

public abstract class PermissionResultReceiver extends BroadcastReceiver {

    public final String permission;
    public long requestId;

    public PermissionResultReceiver(String permission) {
        this.permission = permission;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(MapsHelper.app).unregisterReceiver(this);
        // A broadcast from another request with the same action still unregisters this receiver
        // without a callback; a missing id extra reads as -1.
        if (intent.getLongExtra("permissionHandlerId", -1L) == requestId) {
            Boolean granted = (Boolean) intent.getSerializableExtra("granted");
            if (granted != null) {
                onResult(granted);
            }
        }
    }

    public abstract void onResult(boolean granted);

}
