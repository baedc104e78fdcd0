package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class ProtocolSettingsFactory extends SortedProfileBase {
    public ProtocolSettingsFactory(Context context, String profileName) {
        // The count is a fixed 6 rather than taken from a resource.
        super(context, profileName, R.string.pref_profile_obd1_protocol_params, 6);
    }

    @Override
    public final int[] getTitleIds() {
        // The one title is the one ScaledPreference is created with.
        return new int[]{R.string.maf_scale_label};
    }
}
