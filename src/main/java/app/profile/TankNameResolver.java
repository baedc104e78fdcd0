/*
 * Plugs a car profile's tank list into CarPreferenceBase. It supplies the title resources, the
 * child preference sets for each tank, the extra per-tank keys to erase and the event object for
 * removals. All three change hooks act the same way: only when this profile is the active one in
 * CarProfileManager is AppState rebuilt for it. Edits to other profiles leave the live state
 * untouched.
 */
package app.profile;

import app.monitors.MonitorListPreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import app.fuel.ParamPreference;
import app.prefs.CarPreferenceBase;
import app.prefs.PreferenceBase;
import app.state.AppState;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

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

    /**
     * A new ParamPreference is built for the tank on each call, while the monitor list gets no
     * tank key.
     */
    @Override
    public final PreferenceBase[] getChildren(String tank) {
        // The monitor list is shared (no prefix): it only hears the removal event.
        return new PreferenceBase[] {new ParamPreference(this.context, tank), new MonitorListPreference(this.context)};
    }

    /**
     * A tank added to the car profile in use is in use at once: the profile's tank state is
     * rebuilt.
     */
    @Override
    public final void onItemAdded(String tank) {
        // prefix.equals gives false when no profile is active (null id), so nothing is rebuilt
        // then.
        if (this.prefix.equals(CarProfileManager.profileId)) {
            AppState.setProfile(this.context, this.prefix);
        }
    }

    /**
     * A tank renamed in the car profile in use shows its new name: the tank state is rebuilt.
     */
    @Override
    public final void onItemRenamed(String tank, String name) {
        if (this.prefix.equals(CarProfileManager.profileId)) {
            AppState.setProfile(this.context, this.prefix);
        }
    }

    /**
     * A tank removed from the car profile in use leaves the tank state, which is rebuilt without
     * it.
     */
    @Override
    public final void onItemsRemoved(Set<String> tanks) {
        if (this.prefix.equals(CarProfileManager.profileId)) {
            AppState.setProfile(this.context, this.prefix);
        }
    }

    /**
     * A deleted tank's values (its level, refill level, price and alarm amounts) go with its name,
     * so a tank added later under the same key starts with none.
     */
    @Override
    public final void removeItemValues(String tank, SharedPreferences.Editor editor) {
        // The base removal runs first, then the per-tank keys are removed. Each key is the tank
        // key followed by a resource text; for example, tank "2" and the price key give "2" plus
        // that text.
        super.removeItemValues(tank, editor);
        for (int value : new int[] {R.string.key_fuel_tank_level, R.string.key_fuel_tank_linked_level,
                R.string.key_fuel_tank_refill_level, R.string.key_fuel_tank_price, R.string.key_fuel_tank_low_speed,
                R.string.key_fuel_tank_low_speed_value, R.string.key_fuel_tank_idle, R.string.key_fuel_tank_idle_value}) {
            editor.remove(tank + this.context.getString(value));
        }
    }

    /**
     * A removed tank is announced to the shared child sets as a KeyedEntry.
     */
    @Override
    public final Object createValue(String tank) {
        return new KeyedEntry(tank);
    }
}
