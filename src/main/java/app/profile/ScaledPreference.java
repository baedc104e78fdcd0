package app.profile;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;

public final class ScaledPreference extends PreferenceFactory {
    public ScaledPreference(ProtocolSettingsFactory protocolSettings) {
        // Values pass through ScaledLookup, so each entry is scaled by the stored percentage.
        super(protocolSettings, IntEditNumberPreference.class,
                R.string.maf_scale_label, new ScaledLookup(protocolSettings.context, protocolSettings));
    }
}
