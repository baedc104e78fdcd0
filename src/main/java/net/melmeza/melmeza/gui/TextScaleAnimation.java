/*
 * Pulses a TextView by mixing its text color with opaque red (-65536, Color.RED) according to the
 * interpolated time, while scaling it from 1.0 up to 1.5. The color comes from applyTextColor and
 * is 0 until that is called.
 */
package net.melmeza.melmeza.gui;

import android.view.View;
import android.widget.TextView;

import anim.ColorBlend;
import ui.autosize.ColorAnimatable;

public final class TextScaleAnimation extends BaseViewAnimation implements ColorAnimatable {

    public int color;

    public TextScaleAnimation(final View view, final int durationMs) {
        super(view, durationMs);
    }

    @Override
    public void applyToView(final View view, final float interpolatedTime) {
        final TextView textView = (TextView)view;
        final int color = ColorBlend.blend(interpolatedTime, this.color, -65536);
        textView.setTextColor(color);

        // Scale grows linearly, so time 0.5 gives 1.25.
        final float scale = 1.0f + (interpolatedTime * 0.5f);
        textView.setScaleX(scale);
        textView.setScaleY(scale);
    }

    @Override
    public void applyTextColor(final int color) {
        this.color = color;
    }
}
