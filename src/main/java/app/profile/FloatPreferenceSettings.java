/*
 * Slider binding that shows its number as the plain string form of a Float. Any other Number type
 * makes format throw ClassCastException.
 */
package app.profile;

import app.auth.BillingPreference;
import binding.PreferenceBinder;
import net.melmeza.melmeza.preferences.SliderPreferenceBinding;

public final class FloatPreferenceSettings extends SliderPreferenceBinding {
    public FloatPreferenceSettings(BillingPreference preference, PreferenceBinder binder) {
        super(preference, binder);
    }

    @Override
    public final String format(Number number) {
        return String.valueOf(((Float) number));
    }
}
