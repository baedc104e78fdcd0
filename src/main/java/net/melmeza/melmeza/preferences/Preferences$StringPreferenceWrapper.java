package net.melmeza.melmeza.preferences;

import android.content.Context;

/**
 * String wrapper whose preference refuses to store text unless it persists.
 */
public class Preferences$StringPreferenceWrapper extends StringPreferenceBase
{ 
    public Preferences$StringPreferenceWrapper(Context context, String str, String str2)  {
        super(context, str, str2,
                (Class<androidx.preference.Preference>) (Class) Preference.class);
    }

    @Override
    public void setupPreference(androidx.preference.Preference preference) {
        bindPreference((Preference) preference);
    }

    /**
     * Subclasses override this to extend binding. By default it only delegates to the base setup.
     */
    public void bindPreference(Preference preference) {
        super.setupPreference(preference);
    }

    public Preferences$StringPreferenceWrapper(Context context, int i, String str) {
        super(context, i, str,
                (Class<androidx.preference.Preference>) (Class) Preference.class);
    }

    public static class Preference extends Preferences$_PreferenceWrapper$_Preference
    { 
        public Preference(Context context) {
            super(context);
        }

        @Override
        public final boolean B(String str) {
            // Throws IllegalStateException before delegating when N() is false.
            requirePersisting();
            return super.B(str);
        }
    }
}
