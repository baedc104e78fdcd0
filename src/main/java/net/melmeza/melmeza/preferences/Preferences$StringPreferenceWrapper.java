/*
 * Wraps a plain string preference. Creation is routed through bindPreference, so subclasses can
 * add setup around the base wiring. The inner Preference persists strings only after checking that
 * persistence is active.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

public class Preferences$StringPreferenceWrapper extends StringPreferenceBase
{ 
    public Preferences$StringPreferenceWrapper(Context context, String str, String str2)  {
        super(context, str, str2,
                (Class<androidx.preference.Preference>) (Class) Preference.class);
    }

    @Override
    public void onPreferenceCreated(androidx.preference.Preference preference) {
        // The cast assumes the created object is the inner Preference type that both constructors
        // hand to the base class.
        bindPreference((Preference) preference);
    }

    /**
     * Extension point: subclasses override this and call super to keep the base
     * onPreferenceCreated wiring.
     */
    public void bindPreference(Preference preference) {
        super.onPreferenceCreated(preference);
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
        public final boolean persistString(String str) {
            // Throws IllegalStateException before delegating when the preference does not persist.
            requirePersisting();
            return super.persistString(str);
        }

        /**
         * Opened for BluetoothPreferenceBinder, which reads and writes the device text directly.
         */
        @Override
        public final String getPersistedString(String defaultReturnValue) {
            return super.getPersistedString(defaultReturnValue);
        }

        /**
         * Widened from protected to public so code outside the preference can ask it to redraw its
         * row.
         */
        @Override
        public final void notifyChanged() {
            super.notifyChanged();
        }
    }
}
