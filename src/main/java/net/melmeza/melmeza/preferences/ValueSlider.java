/*
 * Extends PreferenceValue with a callback for live numeric changes from a slider.
 */
package net.melmeza.melmeza.preferences;

public interface ValueSlider extends PreferenceValue {

    void onValueChanged(Number value);
}
