/*
 * Writes the rationale checkbox's state into a muted preference whose key comes from the
 * fragment's arguments.
 */
package app.permission;

import android.os.Bundle;
import android.widget.CompoundButton;

import app.maps.loader.MapsHelper;

/**
 * The "don't ask again" box of the permission rationale (kind 0): it stores the state in the
 * request's mute switch (the "mutedPrefKey" of the arguments), so later automatic requests of
 * that kind stay silent.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Bundle arguments;
    public final int kind;

    public CheckedChangeListener(Bundle arguments, int kind) {
        this.arguments = arguments;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        int key = this.arguments.getInt("mutedPrefKey", -1);
        // Without a mutedPrefKey argument, the default of -1 comes back and the change is not
        // stored. The kind field plays no part here.
        if (key != -1) {
            new PermissionRequestFragment.MutedPreference(MapsHelper.app, key).trySetValue(checked);
        }
    }
}
