/*
 * Fading text view that adds a shadow in the inverse text color, with a radius scaled to the
 * current text size.
 */
package ui.autosize;

import android.content.Context;
import android.view.ViewGroup;

public class ShadowTextView extends FadingTextView {

    public ShadowTextView(
            Context context,
            ViewGroup parent,
            int sortMode,
            int mode,
            float x,
            float y,
            float width,
            float height) {
        super(context, parent, sortMode, mode, x, y, width, height);
    }

    @Override
    public final void applyTextColor(int color) {
        super.applyTextColor(color);
        float intensity = getTextSize() * 0.1f;
        // opaque inverse of the text color
        int shadowColor = ~color | 0xff000000;
        // Example: text size 40 gives radius 4, and color 0xFFFF0000 gives shadow 0xFF00FFFF.
        setShadowLayer(intensity, 0, 0, shadowColor);
    }
}
