/*
 * Per-item float preference keyed by the item id followed by the correction-factor key resource,
 * defaulting to "1.0". Unlike the tank values, it adds no title, input rules or change listener.
 */
package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

/**
 * The fuel correction factor of one fuel tank (1.0 = no correction).
 */
public final class GearPreference extends FloatEditNumberPreference {
    public GearPreference(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_fuel_corr_factor, StringBuilderFactory.create(id)), "1.0");
    }
}
