/*
 * Configures a float seek-bar setting whose default is parsed from a string resource. When the
 * widget is created, it sets the widget's "dp" unit and title and attaches a value converter.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import app.ui.util.AppUtils;

public class DensityFloatSetting extends FloatSeekBarPreference {
    public DensityFloatSetting(Context context) {
        // Float.parseFloat throws NumberFormatException if the resource string is not a number, so
        // construction fails in that case.
        super(context, 2131952469, (float)Float.parseFloat(AppUtils.appContext.getResources().getString(2131952122)));
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        var preferenceFloat = (Preferences$_SeekBarPreferenceFloatWrapper._Preference) preference;
        preferenceFloat.unit = "dp";
        preferenceFloat.setTitle(2131953004);

        // The converter takes its values from a resource and moves in steps of 0.5. It reports to
        // this widget, and the widget keeps the built result as its listener.
        var i = new NumberConverter();
        i.setValues(2130903481);
        i.step = 0.5F;
        i.listener = preferenceFloat;
        preferenceFloat.listener = i.build();
    }
}
