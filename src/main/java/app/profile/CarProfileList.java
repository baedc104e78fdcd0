package app.profile;

import android.content.Context;

import app.monitors.MonitorManager;
import app.monitors.GaugeSet;
import app.prefs.CarPreferenceBase;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

import java.util.Objects;
import java.util.Set;

/**
 * Profile list preference that registers the entry-mode and unit keys. It passes -1 where other
 * subclasses pass an unset-description resource.
 */
public final class CarProfileList extends CarPreferenceBase {
    public CarProfileList(Context context, String profileList) {
        super(context, profileList, R.string.key_dtc_mode, R.string.key_dtc_auto_managed, -1);
    }

    @Override
    public final void onItemsRemoved(Set<String> deletedProfiles) {
        // Runs only when no selection remains after the clear. It then clears the unit string of
        // the current profile.
        if (keys == null)
            new ProfileStringPref(context, CarProfileManager.profileId).clearValue();
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] {
                R.string.key_dtc_code,
                R.string.key_profile_unit
        };
    }

    @Override
    public final void onItemAdded(String newId) {
        // Throws NullPointerException if no profile was ever stored. Proceeds only when exactly one
        // profile exists.
        if (Objects.requireNonNull(keys).size() != 1)
            return;

        // Monitor "1" may not exist; in that case nothing is stored.
        GaugeSet collector = MonitorManager.instance.monitors.findItem("1");
        if (collector == null)
            return;

        double distance = collector.getDistance().doubleValue();
        // Distance is stored as decimal text, for example 12.5 becomes "12.5".
        new ProfileStringPref(context, CarProfileManager.profileId).trySetValue(String.valueOf(distance));
    }
}
