/*
 * Only supplies the background key and the default "gradient" to ListPreference3; it adds no view
 * setup.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;

/**
 * Background style of the gauge surface: "gradient" draws a gradient, any other value a plain
 * background.
 */
public class ListPreference2 extends ListPreference3 {
    public ListPreference2(Context context) {
        super(context, R.string.pref_gui_background, "gradient");
    }
}
