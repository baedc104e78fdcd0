/*
 * Sorted profile group listed under the gauge-list key, with three values per entry. Its capacity
 * is twice an integer read from resources. A non-numeric resource makes the constructor throw
 * NumberFormatException. createDefaultPreference makes a string list preference under the
 * auth-category title. Its value comes from a literal key read from resources.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class ProtocolSettings extends SortedProfileBase {

    public ProtocolSettings(Context context, String profileName) {
        super(context, profileName, R.string.key_profile_gauge_list, Integer.parseInt(context.getString(R.string.pref_integer_new_obd1_len)) * 2);
    }

    @Override
    public final int[] getTitleIds() {
        return new int[]{R.string.key_profile_gauge_parameter, R.string.protocol_adv_settings_auth_category, R.string.protocol_adv_settings_behavior_category};
    }

    public final ProtocolListPreference createDefaultPreference() {
        return new ProtocolListPreference(this, R.string.protocol_adv_settings_auth_category, new LiteralKeyEntry(context.getString(R.string.pref_int_obd1_atst), 0));
    }
}
