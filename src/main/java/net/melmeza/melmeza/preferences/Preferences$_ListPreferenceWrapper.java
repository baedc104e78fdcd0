/*
 * Base wrapper for list preferences: the inner _Preference installs its summary provider as soon
 * as it is constructed and copies every title it receives into the dialog title.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public abstract class Preferences$_ListPreferenceWrapper extends StringPreferenceBase
{ 
    public Preferences$_ListPreferenceWrapper(Context context, String str, String str2, Class<_Preference> cls) {
        super(context, str, str2, (Class) cls);
    }

    public Preferences$_ListPreferenceWrapper(Context context, int i, String str, Class<_Preference> cls) {
        super(context, i, str, (Class) cls);
    }

    public static class _Preference extends ListPreference
    { 
        public _Preference(Context context) {
            super(context);
            // This runs inside the constructor, so a subclass override of createSummaryProvider
            // executes before that subclass's own fields are initialised.
            setSummaryProvider(createSummaryProvider());
        }

        @Override
        public final void setTitle(int i) {
            super.setTitle(i);
            // Also makes the text the dialog title. The int overload resolves the resource first.
            setDialogTitle(getContext().getString(i));
        }

        @Override
        public final void setTitle(CharSequence str) {
            super.setTitle(str);
            setDialogTitle(str);
        }

        /**
         * Overridable hook; the default returns a ListSummaryProvider.
         */
        public Preference.SummaryProvider createSummaryProvider() {
            return new ListSummaryProvider();
        }
    }
}
