package net.melmeza.melmeza.preferences;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import colors.ColorMath;
import util.MathUtil;

/**
 * Touch listener for the hue bar.
 *
 * <p>Next to reflecting the hue position on the GUI component the best match for a colour
 * preference is computed with a call to the supplied 'colorTouchListener'.
 */
public final class HueTouchListener implements View.OnTouchListener {

    public final ColorPickerDialogFragment fragment;
    public final int touchRadius;
    public final View view;

    /**
     * The views whose gradients follow the picked hue.
     */
    public final ViewGroup gradientContainer;
    public final ColorHexTouchListener colorTouchListener;

    public HueTouchListener(ColorPickerDialogFragment fragment, View view, int touchRadius,
                            ViewGroup gradientContainer, ColorHexTouchListener colorTouchListener) {
        this.fragment = fragment;
        this.view = view;
        this.touchRadius = touchRadius;
        this.gradientContainer = gradientContainer;
        this.colorTouchListener = colorTouchListener;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        var state = fragment.pickerState;
        // A null event reuses the stored positionX, redrawing from state.
        if (event != null) {
            state.positionX = event.getX();
        }

        float x = state.positionX;

        int width = touchedView.getWidth();
        view.setTranslationX(MathUtil.clamp(x - touchRadius, -touchRadius, width - touchRadius));

        // h runs from 0 to 1 across the bar, e.g. width 300 and x 150 give 0.5.
        float h = MathUtil.clamp(x, 0.0f, width) / width;
        // Must be stored before the saturation listener runs below, because it blends with
        // state.hue.
        state.hue = ColorMath.hueColor(h);

        for (int i = 0, width2 = gradientContainer.getChildCount(); i < width2; i++) {
            var colors = new int[2];
            // p = i/n never reaches 1, e.g. 4 children give 0, 0.25, 0.5 and 0.75.
            float p = (float) i / width2;
            colors[0] = ColorMath.blend(p, Color.WHITE, Color.BLACK);
            colors[1] = ColorMath.blend(p, state.hue, Color.BLACK);

            ((GradientDrawable) gradientContainer.getChildAt(i).getBackground()).setColors(colors);
        }
        // update the touch view coordinates and the content of the hexEdit box
        colorTouchListener.onTouch(fragment.saturationView, null);

        return true;
    }

}
