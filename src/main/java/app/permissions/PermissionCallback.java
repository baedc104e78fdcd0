package app.permissions;

/** Told whether a permission was granted. */
public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
