/*
 * An interleaved drawable constructed with n whose theme selection forwards a new
 * ThemeColor(false) instead of the given theme, keeping the id.
 */
package app.gauge.ring;

import glrender.InterleavedDrawable;
import net.melmeza.melmeza.preferences.ThemeColor;

public final class Cap extends InterleavedDrawable
{
    public Cap(int n)
    {
        super(n);
    }

    @Override
    public final void onSelected(ThemeColor c, int id)
    {
        super.onSelected(new ThemeColor(false), id);
    }
}
