/*
 * A static mesh that is recolored only through onColorChanged, which unpacks an int color into
 * RGBA floats.
 */
package app.gauge.ring;

import app.color.ColorUtils;
import glrender.StaticMeshDrawable;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.preferences.ThemeColor;

public final class ColorTrace extends StaticMeshDrawable implements ColorConsumer, ColorListener
{
    // Theme settings are ignored; the color only comes from onColorChanged.
    @Override
    public final void onSelected(ThemeColor t, int id)
    {}

    @Override
    public final void onColorChanged(int color)
    {
        // Only colors[0..3] change; any later entries keep their values.
        System.arraycopy(ColorUtils.toRgba(color), 0, colors, 0, 4);
    }
}
