/*
 * Holds a dark-or-light flag and its int form, 1 for dark and 0 for light. toColor maps dark to
 * black and light to white.
 */
package net.melmeza.melmeza.preferences;

import android.graphics.Color;

public final class ThemeColor {
    public final boolean dark;
    public final int colorValue;

    public ThemeColor(boolean darkValue) {
        var v = darkValue;
        dark = v;
        colorValue = v ? 1 : 0;
    }

    public final int toColor() {
        return dark ? Color.BLACK : Color.WHITE;
    }
}
