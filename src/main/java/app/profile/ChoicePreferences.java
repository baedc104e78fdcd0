/*
 * Profile group whose entries are listed under the gear-list key. Each entry holds three values:
 * ratio, confidence and duration.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class ChoicePreferences extends ProfileBase {
    public ChoicePreferences(Context context, String profileName) {
        super(context, profileName, R.string.key_profile_gear_list, 0);
    }

    @Override
    public final int[] getTitleIds() {
        return new int[]{R.string.key_profile_gear_ratio, R.string.key_profile_gear_confidence, R.string.key_profile_gear_duration};
    }
}
