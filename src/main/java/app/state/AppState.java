/*
 * Holds the fuel tanks of the applied car profile as one volatile instance that setProfile
 * replaces. setProfile first saves those tanks of the previous instance that the old profile still
 * lists. It then builds one FuelGaugeProfile per tank id, sharing a registry made from the current
 * adapter's protocol. select changes the tank in use under the instance's lock, and when the shown
 * tank changes, notifyChanged passes it to every trip monitor while holding the monitor list's
 * lock.
 */
package app.state;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

import app.fuel.FuelGaugeProfile;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamRegistry;
import app.main.AdapterType;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.profile.TankNameResolver;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import parameters.ByteStateRef;
import app.main.EngineStateTracker;
import timing.Timestamp;

/**
 * The fuel tanks of the car profile in use: one FuelGaugeProfile per tank (profiles) and the tank
 * that is in use (profile, the first tank until a usage condition picks another). Rebuilt by
 * setProfile whenever a car profile is applied; null before that.
 */
public final class AppState {
    /**
     * Read the field once into a local; null means no profile, or a profile without tanks, so
     * every user must check for it.
     */
    public static volatile AppState instance;

    public final String profileId;
    public final FuelGaugeProfile[] profiles;
    public volatile FuelGaugeProfile profile;

    public AppState(String profileId, FuelGaugeProfile[] profiles) {
        this.profileId = profileId;
        this.profiles = profiles;
        // An empty array leaves profile null, though setProfile never builds such an instance
        // because an empty list yields none.
        this.profile = profiles.length > 0 ? profiles[0] : null;
    }

    /**
     * Builds the tanks of the car profile for the current adapter type; the tanks of the profile
     * used before are saved first, those still in its tank list.
     */
    public static void setProfile(Context context, String profileId) {
        AppState previous = instance;
        if (previous != null) {
            // The old profile's tank list is read again, so a tank since removed from it is not
            // saved; a null key set saves nothing.
            Set<String> kept = new TankNameResolver(context, previous.profileId).keys;
            for (FuelGaugeProfile tank : previous.profiles) {
                if (kept != null && kept.contains(tank.first)) {
                    tank.saveAll(context);
                }
            }
        }
        // A null id only clears the state, and it does so after the old tanks were saved.
        if (profileId == null) {
            instance = null;
            return;
        }
        TankNameResolver tanks = new TankNameResolver(context, profileId);
        Set<String> ids = tanks.keys;
        AdapterType type = AdapterType.current;
        // All tanks of the profile share one registry, built for the adapter type current at this
        // call.
        ParamRegistry registry = new ParamRegistry((ModuleDescriptor) type.createProtocol(), ParameterRegistry.instance);
        ArrayList<FuelGaugeProfile> list = new ArrayList<>();
        if (ids != null) {
            // Tanks follow the key set's iteration order, and the first one built is the tank in
            // use at the start.
            for (String id : ids) {
                list.add(new FuelGaugeProfile(context, profileId, id, tanks, type, registry));
            }
        }
        // A profile with no tank has no state: the fuel screens then show their "missing" view.
        instance = list.isEmpty() ? null : new AppState(profileId, list.toArray(new FuelGaugeProfile[0]));
    }

    /**
     * The tank with the given id, or null.
     */
    public final FuelGaugeProfile getGauge(String id) {
        // Linear search over the tanks; if two tanks share an id, the first match wins.
        for (FuelGaugeProfile tank : this.profiles) {
            if (tank.first.equals(id)) {
                return tank;
            }
        }
        return null;
    }

    /**
     * Puts the given tank in use (null: none is picked, the first tank is shown) in place of
     * previous; only the picked tank keeps its active flags.
     */
    public final void select(FuelGaugeProfile next, FuelGaugeProfile previous) {
        FuelGaugeProfile shown;
        synchronized (this) {
            for (FuelGaugeProfile tank : this.profiles) {
                // Only tanks whose active flag disagrees with the pick are toggled. With A active
                // and next set to B, A is switched off and B on, and other tanks are left alone.
                if ((tank == next) != ((ByteStateRef) tank.cache).isActive()) {
                    tank.setEnabled2(tank == next);
                }
            }
            // A null pick leaves every tank inactive but still shows the first tank.
            shown = next != null ? next : (this.profiles.length > 0 ? this.profiles[0] : null);
            this.profile = shown;
        }
        // Listeners run outside the lock. The comparison is with the caller's previous, not the
        // field's old value, so picking the same tank again notifies nothing.
        if (shown != previous) {
            notifyChanged(previous, shown);
        }
    }

    /**
     * Tells every trip monitor the tank now in use, as when a monitor is registered.
     */
    public final void notifyChanged(FuelGaugeProfile previous, FuelGaugeProfile selection) {
        MonitorManager manager = MonitorManager.instance;
        if (manager == null) {
            return;
        }
        // Each monitor gets its own paused flag back, with the new tank and the engine event for
        // the current time.
        synchronized (manager.monitors) {
            for (Object item : manager.monitors.items) {
                GaugeSet set = (GaugeSet) item;
                set.selectDevice(((ByteStateRef) set.cache).isPaused(), selection,
                        EngineStateTracker.INSTANCE.eventAt(Timestamp.now()));
            }
        }
    }
}
