/*
 * A switch preference stored under the use_location key, read as the mute flag for automatic
 * location requests, and shown with the permissions-required title and the location summary.
 */
package app.permission;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;

public class LocationSwitchPreference extends PermissionRequestFragment.MutedPreference {

    public LocationSwitchPreference(Context context) {
        super(context, R.string.use_location);
    }

    @Override
    public final void onPreferenceCreated(Preference p) {
        Preference preference = (SwitchPreferenceCompat) p;
        preference.setTitle(R.string.permissions_required);
        preference.setSummary(R.string.app_permission_location_summary);
    }

}
