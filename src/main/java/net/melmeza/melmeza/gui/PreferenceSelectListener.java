/*
 * Callback that receives a selected ThemeColor together with an int.
 */
package net.melmeza.melmeza.gui;

import net.melmeza.melmeza.preferences.ThemeColor;

public interface PreferenceSelectListener {
    void onSelected(final ThemeColor themeColor, final int n);
}
