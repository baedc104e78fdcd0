package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

public class ClearablePreference extends ListPreference3 {

    public final String profileName;

    /**
     * The key is the code's key followed by the DTC mode key. The default "clearable" must
     * match one of the entry values set below.
     */
    public ClearablePreference(Context context, String profileName) {
        super(context,
                ResourceHelper.resolve(context, R.string.key_dtc_code, StringBuilderFactory.create(profileName)),
                "clearable");
        this.profileName = profileName;
    }

    /**
     * The superclass runs first, then the title and the choice lists are replaced.
     */
    @Override
    public final void onPreferenceCreated(Preference preference) {
        Preferences$_ListPreferenceWrapper._Preference listPreference =
                (Preferences$_ListPreferenceWrapper._Preference) preference;
        super.onPreferenceCreated(listPreference);
        Context context = (Context) this.context;
        String label = context.getString(R.string.fp);
        // Read-only here. It shows the current value stored under the code's key plus its name key, or
        // an empty pair of brackets when there is none.
        Preferences$StringPreferenceWrapper linkedValue = new Preferences$StringPreferenceWrapper(context,
                profileName + context.getString(R.string.key_dtc_auto_managed), "");
        StringBuilder sb = new StringBuilder(label);
        sb.append(" (");
        String current = (String) linkedValue.getValue();
        sb.append(current);
        sb.append(')');
        label = sb.toString();
        listPreference.setTitle(label);

        // Indices must match the labels below: "clearable" pairs with R.string.ab and "ignorable"
        // with R.string.b.
        CharSequence[] entryValues = new CharSequence[2];
        entryValues[0] = "clearable";
        entryValues[1] = "ignorable";
        listPreference.setEntryValues(entryValues);

        CharSequence[] entries = new CharSequence[2];

        String entry = context.getString(R.string.ab);
        entries[0] = entry;
        entry = context.getString(R.string.b);
        entries[1] = entry;
        listPreference.setEntries(entries);
    }
}
