package app.profile;

import app.monitors.MonitorListPreference;

import android.content.Context;

import app.fuel.ParamPreference;
import app.prefs.CarPreferenceBase;
import app.prefs.PreferenceBase;

/**
 * The fuel tanks of one car profile (the profile file's "fuel-tank" entries). Each tank has a name
 * ("description"), its correction factor, capacity, low level and level source values, and its
 * list of usage conditions.
 */
public final class TankNameResolver extends CarPreferenceBase {
    public TankNameResolver(Context context, String profileId) {
        super(context, profileId, 2131952462, 2131952452, -1);
    }

    @Override
    public final int[] getTitleIds() {
        // The tank's name ("description") goes with its values into a profile file and back.
        return new int[] {2131952511, 2131952448, 2131952461, 2131952458, 2131952452};
    }

    @Override
    public final PreferenceBase[] getChildren(String tank) {
        // The monitor list is shared (no prefix): it only hears the removal event.
        return new PreferenceBase[] {new ParamPreference(this.context, tank), new MonitorListPreference(this.context)};
    }

    /**
     * A removed tank is announced to the shared child sets as a KeyedEntry.
     */
    @Override
    public final Object createValue(String tank) {
        return new KeyedEntry(tank);
    }
}
