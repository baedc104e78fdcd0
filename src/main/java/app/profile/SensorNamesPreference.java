/*
 * String preference factory for gauge parameters whose defaults are sensor names. The set of names
 * is chosen by the current adapter type when the preference is constructed. Each gauge entry maps
 * to a name through the entry's index in the settings.
 */
package app.profile;

import app.main.AdapterType;
import net.melmeza.melmeza.R;

public final class SensorNamesPreference extends IndexedStringPreference {
    // the sensor names depend on the current adapter type
    private static String[] sensorNames() {
        return switch (AdapterType.current.ordinal()) {
            case 0 -> new String[]{"BAT", "IGN$ADV", "INJ$DUR", "INJ$DC", "O2S$FTST", "O2S", "FL$SS", "MAP$CLV"};
            case 1 -> new String[]{"BAT", "IGN$ADV", "INJ$DUR", "INJ$DC", "FLCOR$ST", "FLCOR$LT", "O2S", "MAP$CLV"};
            case 2, 3 -> new String[]{"BAT", "ECT", "IAT", "MAP", "TPS", "VSS", "REV", "LAT"};
            // Adapter ordinals above 3 have no name set and end construction with an error.
            default -> throw new IncompatibleClassChangeError();
        };
    }

    public SensorNamesPreference(ProtocolSettings settings) {
        super(settings, R.string.key_profile_gauge_parameter, new StringArrayLookup(settings, sensorNames()));
    }
}
