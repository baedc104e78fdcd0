/*
 * List preference that offers the counts 1 to 6, each stored as its own digit string. It is tied
 * to a ProtocolSettings group for the same profile. The public constructor builds the storage key
 * from the advanced-settings title resource and the profile name. It then builds the
 * ProtocolSettings and passes both to the private constructor. That constructor takes the default
 * from the group's key count and keeps the settings. When the framework creates the UI preference,
 * onPreferenceCreated fills entries and values, sets a title and attaches a change listener. Only
 * then does it run the base setup.
 */
package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import java.util.Objects;

import app.listeners.CallbackHandler;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class CylinderCountPreference extends ListPreference3 {
    public final ProtocolSettings settings;

    private CylinderCountPreference(Context context, String profileName, ProtocolSettings protocolSettings) {
        // The default is half the number of entries, e.g. 8 entries give "4". A null key set
        // throws NullPointerException here.
        super(context, profileName, String.valueOf(Objects.requireNonNull(protocolSettings.keys).size() / 2));
        this.settings = protocolSettings;
    }

    public CylinderCountPreference(Context context, String profileName) {
        // The profile name is resolved into the key string here, while the unresolved name is what
        // builds the ProtocolSettings.
        this(context, ResourceHelper.resolve(context, R.string.protocol_adv_settings_title, StringBuilderFactory.create(profileName)), new ProtocolSettings(context, profileName));
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        Preferences$_ListPreferenceWrapper._Preference pref = (Preferences$_ListPreferenceWrapper._Preference) preference;
        // Entries and values get the same six-element array.
        CharSequence[] counts = new CharSequence[]{"1", "2", "3", "4", "5", "6"};
        pref.setEntries(counts);
        pref.setEntryValues(counts);
        pref.setTitle(R.string.profile_settings_h2);
        pref.setOnPreferenceChangeListener(new CallbackHandler(this, 10));
        // The base setup runs last, so it sees a preference whose entries, values, title and
        // listener are already set.
        super.onPreferenceCreated(pref);
    }
}
