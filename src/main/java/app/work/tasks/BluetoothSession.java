package app.work.tasks;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import app.auth.AuthInfo;
import app.main.AdapterType;

/**
 * The sign-in and licence flow of one device, kept in a Bundle (the flow fragment's arguments) so
 * that it survives the fragment: "device", "protocol" (AdapterType), the account fields, the step
 * to resume at ("auth_task_id") and the device's auth JSON ("json"). Kind 14 is this role.
 */
public final class BluetoothSession {
    public final Object bundle;
    public final int kind;

    public BluetoothSession(Object bundle, int kind) {
        this.bundle = bundle;
        this.kind = kind;
    }

    public final BluetoothDevice getDevice() {
        return ((Bundle) this.bundle).getParcelable("device");
    }

    public final AdapterType getAdapterType() {
        return (AdapterType) ((Bundle) this.bundle).getSerializable("protocol");
    }

    /**
     * The id the backend lists devices under: the Bluetooth address.
     */
    public final String getDeviceId() {
        return getDevice().getAddress();
    }

    public final String getStringExtra(String key) {
        return ((Bundle) this.bundle).getString(key);
    }

    public final boolean hasFlag(String key) {
        return ((Bundle) this.bundle).getBoolean(key);
    }

    public final String getAccountId() {
        return getStringExtra("accId");
    }

    public final String getEmail() {
        return getStringExtra("accEmail");
    }

    public final AuthInfo getAuthInfo() {
        return new AuthInfo(getStringExtra("json"), 0);
    }

    public final void saveAuthData(String json) {
        ((Bundle) this.bundle).putString("json", json);
    }

    /**
     * The step the flow resumes at.
     */
    public final void saveTaskId(int taskId) {
        ((Bundle) this.bundle).putInt("auth_task_id", taskId);
    }
}
