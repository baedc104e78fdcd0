/*
 * Holds one removed item's key. TankNameResolver.createValue makes one for each removed tank, and
 * the key is final, so whoever receives it cannot change it.
 */
package app.profile;

/**
 * The event a fuel-tank list (TankNameResolver) hands to its shared child sets when a tank is
 * removed: key is the removed tank's item key. The monitor list (MonitorListPreference) then drops
 * the per-tank values, calibration monitors and device entries tied to it.
 */
public final class KeyedEntry {
    public final String key;

    public KeyedEntry(String key) {
        this.key = key;
    }
}
