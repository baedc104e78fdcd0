/*
 * Preference stored per address whose key set GaugeSet turns into device entries. It supplies four
 * title resources.
 */
package app.monitors;

import android.content.Context;

import app.prefs.PreferenceBase;

public final class UnitPicker extends PreferenceBase
{
    public UnitPicker(Context context, String address)
    { super(context, address, 2131952553, 0); }

    @Override
    public final int[] getTitleIds()
    {
        return new int[] { 2131952551, 2131952552,
            2131952549, 2131952550 };
    }
}
