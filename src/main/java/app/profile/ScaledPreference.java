package app.profile;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;

public final class ScaledPreference extends PreferenceFactory {
    public ScaledPreference(ProtocolSettingsFactory protocolSettings) {
        // Values pass through ScaledLookup, so each default is a percentage of the rev limit.
        super(protocolSettings, IntEditNumberPreference.class,
                R.string.key_profile_shift_rpm, new ScaledLookup(protocolSettings.context, protocolSettings));
    }
}
