/*
 * Connects a BillingPreference to a seek-bar helper through the ValueSlider interface. Live
 * changes update an optional text view via format, and committed values pass through validate to
 * the preference's trySetValue.
 */
package net.melmeza.melmeza.preferences;

import android.widget.TextView;

import app.auth.BillingPreference;
import binding.PreferenceBinder;
import app.listeners.PreferenceActionHandler;
import app.main.AppGlobals;

public abstract class SliderPreferenceBinding implements ValueSlider {
    public final BillingPreference preference;
    public final SeekBarValueHelper seekHelper;
    public TextView valueView;
    public int minIndex, maxIndex;
    public PreferenceActionHandler binding;
    public abstract String format(Number progress);

    public boolean validate(Number progress) {
        // Returns whatever trySetValue reports; subclasses may override to reject a value before it
        // is stored.
        return preference.trySetValue(progress);
    }

    public SliderPreferenceBinding(BillingPreference preference, PreferenceBinder builder) {
        this.preference = preference;
        // Assigned before build, so the helper built from this builder can carry this binding as
        // its listener.
        builder.listener = this;
        seekHelper = builder.build();
    }

    @Override
    public final Object getValue() {
        // The cast throws ClassCastException if the preference holds a non-numeric value.
        return (Number) preference.getValue();
    }

    @Override
    public void onValueChanged(Number value) {
        // valueView stays null until a caller assigns it; until then, text updates are skipped.
        if (valueView != null) {
            valueView.setText(format(value));
        }

        // When a handler is attached, the value also sets a global scale as a float, so it reaches
        // code outside this preference.
        if (binding != null) {
            AppGlobals.gearController.rangeMapper.scale = (value).floatValue();
        }
    }

    @Override
    public boolean trySetValue(Object value) {
        return validate((Number)value);
    }
}
