/*
 * Interleaved ring drawable whose RGB can be replaced through ColorListener; the segment count
 * passes straight to the superclass.
 */
package app.gauge.ring;

import app.color.ColorUtils;
import glrender.InterleavedDrawable;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class ColorRing extends InterleavedDrawable implements ColorConsumer, ColorListener {
    public ColorRing(int segments) {
        super(segments);
    }

    @Override
    public final void onColorChanged(int colorInt) {
        // Only the first three entries of colors are overwritten, so alpha and any later entries
        // keep their values; refreshColors runs after the copy.
        float[] rgb = ColorUtils.toRgb(colorInt);
        System.arraycopy(rgb, 0, this.colors, 0, 3);
        this.refreshColors();
    }
}
