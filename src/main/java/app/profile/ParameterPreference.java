/*
 * Factory for numeric edit preferences whose type, key and default depend on kind. Kind 1 gives a
 * long duration with default 1. Kind 2 gives a float ratio with default 1.0. Any other value gives
 * a float confidence with default 0.01. The second constructor always sets kind 3 and makes int
 * red-zone preferences. Their defaults come from a lookup over an ordering array. Its value is
 * read-only: getValue returns names(), or an empty array in place of null, and trySetValue always
 * refuses.
 */
package app.profile;

import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.LongEditNumberPreference;
import net.melmeza.melmeza.preferences.PreferenceValue;
import net.melmeza.melmeza.preferences.StringPreferenceBase;

public final class ParameterPreference extends PreferenceFactory implements PreferenceValue {
    public final int kind;

    public ParameterPreference(ChoicePreferences choicePreferences, int kind) {
        // A kind of 0 or 3 passed here falls through to the confidence key with the 0.01 default.
        super(choicePreferences, kind == 1 ? LongEditNumberPreference.class : FloatEditNumberPreference.class,
                kind == 1 ? R.string.key_profile_gear_duration : kind == 2 ? R.string.key_profile_gear_ratio : R.string.key_profile_gear_confidence,
                kind == 1 ? (Number) 1L : kind == 2 ? (Number) 1.0f : (Number) 0.01f
        );
        this.kind = kind;
    }

    public ParameterPreference(IdListPreference tab) {
        super(tab, IntEditNumberPreference.class, R.string.key_profile_red_zone_rpm, new StringArrayLookup(tab, tab.context, R.array.obd1_pid_ordering));
        this.kind = 3;
    }

    @Override
    public Object getValue() {
        var result = names();
        if (result == null) {
            result = new String[0];
        }
        return result;
    }

    @Override
    public boolean trySetValue(Object o) {
        // Always refusing means no write through PreferenceValue ever changes this object.
        return false;
    }

    @Override
    public StringPreferenceBase[] createAll() {
        return switch (this.kind) {
            // Only kind 3 comes from the int-preference constructor, so only it is cast to
            // IntEditNumberPreference[].
            case 3 -> this.getChoicesTyped();
            default -> super.createAll();
        };
    }

    public IntEditNumberPreference[] getChoicesTyped() {
        var choices = (IntEditNumberPreference[]) super.createAll();
        // A null result from the base class fails here instead of later at the caller.
        Objects.requireNonNull(choices);
        return choices;
    }
}
