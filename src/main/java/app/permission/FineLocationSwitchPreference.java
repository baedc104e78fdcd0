/*
 * A switch preference stored under the use_precise_location key, read as a mute flag, and shown
 * with the permissions-required title and the fine location summary.
 */
package app.permission;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;

public class FineLocationSwitchPreference extends PermissionRequestFragment.MutedPreference {

    public FineLocationSwitchPreference(Context context) {
        super(context, R.string.use_precise_location);
    }

    @Override
    public final void onPreferenceCreated(Preference p) {
        Preference preference = (SwitchPreferenceCompat) p;
        preference.setTitle(R.string.permissions_required);
        preference.setSummary(R.string.fine_location_required_summary);
    }

}
