/*
 * Concrete string preference, keyed by name with a default, that Parameter uses to load and save
 * its stored value as text.
 */
package app.timing;

import android.content.Context;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class StringPreference extends Preferences$StringPreferenceWrapper {
    public StringPreference(final Context context, final String key, final String defaultValue) {
        super(context, key, defaultValue);
    }
}
