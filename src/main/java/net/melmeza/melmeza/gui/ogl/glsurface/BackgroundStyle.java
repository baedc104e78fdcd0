/*
 * Holds the alpha, the gradient flag and the RGB array for the GL surface background, read from
 * preferences or given directly.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

import android.content.Context;

import net.melmeza.melmeza.preferences.ListPreference2;
import net.melmeza.melmeza.preferences.SeekBarPercentPreference;

/**
 * Container for background glsurface style settings
 */
public final class BackgroundStyle {
public float[] color = new float[3];

public final float alpha;
public final boolean gradient;

public BackgroundStyle(Context context) {
    // Turns the percent preference into 0..1, so 40 gives 0.4.
    alpha = (float)(int)new SeekBarPercentPreference(context).getValue() / 100.0f;
    // True only for the exact value "gradient"; a null value gives false.
    gradient = "gradient".equals(new ListPreference2(context).getValue());
}

public BackgroundStyle(float[] color, float alpha, boolean gradient) {
    // Stores the caller's array itself, not a copy.
    this.color = color;
    this.alpha = alpha;
    this.gradient = gradient;
}
}
