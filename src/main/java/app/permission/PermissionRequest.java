package app.permission;

import android.content.pm.PackageManager;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;
import app.maps.loader.MapsHelper;

public abstract class PermissionRequest {

    /**
     * Holds a String[] when built with the varargs constructor and null with the no-argument one;
     * subclasses cast it back.
     */
    public Object permissions;

    public boolean granted;

    /**
     * granted is a snapshot taken at construction against the application context. It is false for
     * an empty list and does not follow later grants or revocations.
     */
    public PermissionRequest(String... permissions) {
        boolean granted = permissions.length > 0;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(MapsHelper.app,
                    permission) == PackageManager.PERMISSION_GRANTED;
        }
        this.granted = granted;
        this.permissions = permissions;
    }

    /**
     * Leaves permissions null and granted false.
     */
    public PermissionRequest() {}

    /**
     * Launches a {@link PermissionRequestFragment} for these permissions. If a request with the
     * same tag is still pending, the receiver is only registered for the result of that request.
     *
     * @param fromUser Whether the request was started by the user.
     * @param receiver Registered for the broadcast carrying the result of this request.
     */
    public abstract void requestPermissions(FragmentActivity activity, boolean fromUser,
            PermissionResultReceiver receiver);

    // The permission requests do not implement the following methods.

    public void dismiss() {
        throw new AbstractMethodError();
    }

    public boolean isShowing() {
        throw new AbstractMethodError();
    }

    public void reset() {
        throw new AbstractMethodError();
    }

    public void attachView(View view) {
        throw new AbstractMethodError();
    }

    public View createView() {
        throw new AbstractMethodError();
    }

    public void setIconRes(int resId) {
        throw new AbstractMethodError();
    }

    public void setTitle(CharSequence title) {
        throw new AbstractMethodError();
    }

    public void setTitleRes(int resId) {
        throw new AbstractMethodError();
    }

    public void setSummary(CharSequence summary) {
        throw new AbstractMethodError();
    }

    public CharSequence getTitle() {
        throw new AbstractMethodError();
    }

    public CharSequence getSummary() {
        throw new AbstractMethodError();
    }

    public void setCancelable(boolean cancelable) {
        throw new AbstractMethodError();
    }

    public android.view.Menu createMenu() {
        throw new AbstractMethodError();
    }

    public MenuInflater createMenuInflater() {
        throw new AbstractMethodError();
    }

}
