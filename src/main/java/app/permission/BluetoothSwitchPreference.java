/*
 * A switch preference stored under the use_bth key, read as the mute flag for automatic Bluetooth
 * connect requests, and shown with the permissions-required title and the Bluetooth summary.
 */
package app.permission;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;

public class BluetoothSwitchPreference extends PermissionRequestFragment.MutedPreference {

    public BluetoothSwitchPreference(Context context) {
        super(context, R.string.use_bth);
    }

    @Override
    public final void onPreferenceCreated(Preference p) {
        Preference preference = (SwitchPreferenceCompat) p;
        preference.setTitle(R.string.permissions_required);
        preference.setSummary(R.string.app_permission_summary);
    }

}
