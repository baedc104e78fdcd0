/*
 * Switch setting whose default comes from a boolean resource. resolveTheme reads the stored value
 * through a fresh instance and wraps it in a ThemeColor.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import app.ui.util.AppUtils;

public class ThemeSetting extends SwitchPreferenceBase {
    public ThemeSetting(Context context) {
        super(context, 2131952471, AppUtils.getBooleanResource(2131034122));
    }

    public static ThemeColor resolveTheme(Context context) {
        var theme = new ThemeSetting(context);
        // A null value would throw NullPointerException when it is unboxed for the boolean
        // ThemeColor constructor.
        var dark = (Boolean) theme.getValue();
        return new ThemeColor(dark);
    }
}
