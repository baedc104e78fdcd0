package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class IdListPreference extends SortedProfileBase {

    /**
     * Returns a new one-element array on each call.
     */
    @Override
    public final int[] getTitleIds() {
        int[] ids = new int[]{R.string.cc};
        return ids;
    }

    public IdListPreference(Context context, String profileName) {
        super(context, profileName, R.string.pb, 2);
    }
}
