/*
 * Sorted profile list bound to R.string.key_profile_red_zone_point with type 2; PreferenceTree
 * uses its single title id when it builds its name-to-id map.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class IdListPreference extends SortedProfileBase {

    @Override
    public final int[] getTitleIds() {
        int[] ids = new int[]{R.string.key_profile_red_zone_rpm};
        return ids;
    }

    public IdListPreference(Context context, String profileName) {
        super(context, profileName, R.string.key_profile_red_zone_point, 2);
    }
}
