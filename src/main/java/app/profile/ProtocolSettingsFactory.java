/*
 * Sorted profile group listed under the shift-point key, with room for six entries. Each entry
 * holds one value, the shift rpm.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class ProtocolSettingsFactory extends SortedProfileBase {
    public ProtocolSettingsFactory(Context context, String profileName) {
        super(context, profileName, R.string.key_profile_shift_point, 6);
    }

    @Override
    public final int[] getTitleIds() {
        return new int[]{R.string.key_profile_shift_rpm};
    }
}
