/*
 * Abstract factory for string preferences bound to a ProtocolSettings group. findPreference turns
 * an index into a key using the group's prefix. It then lets the factory create the matching
 * string wrapper.
 */
package app.profile;

import app.prefs.PreferenceBase;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public abstract class IndexedStringPreference extends PreferenceFactory {

    public final ProtocolSettings settings;

    public IndexedStringPreference(ProtocolSettings settings, int titleId, KeyedValue keyedValue) {
        super(settings, Preferences$StringPreferenceWrapper.class, titleId, keyedValue);
        this.settings = settings;
    }

    public final Preferences$StringPreferenceWrapper findPreference(int index) {
        // The cast holds because the factory is always set up with the string wrapper class in the
        // constructor above.
        return (Preferences$StringPreferenceWrapper) this.createPreference(PreferenceBase.buildKey(index, this.settings.prefix));
    }
}
