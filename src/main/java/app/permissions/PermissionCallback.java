/*
 * Adapts a switch listener to a permission-style callback: the default onSwitchChanged passes the
 * checked state on as granted.
 */
package app.permissions;

import views.SwitchChangeListener;

/**
 * Told the new state of a settings switch (the gearbox dialog's switch hands it to
 * PreferenceActionHandler), under the name the handler implements.
 */
public interface PermissionCallback extends SwitchChangeListener {
    void onPermissionResult(boolean granted);

    @Override
    default void onSwitchChanged(boolean checked) {
        onPermissionResult(checked);
    }
}
