package net.melmeza.melmeza.preferences;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import colors.ColorMath;
import util.MathUtil;

/**
 * Moves the marker on the saturation area and updates the colour and its hexadecimal text
 * from the touched position, unless a hexadecimal value is already set.
 */
public final class ColorHexTouchListener implements View.OnTouchListener {

    public final ColorPickerDialogFragment fragment;
    public final int touchRadius;
    public final View view;
    public final EditText hexEdit;

    /**
     * Instantiates a new Color/Hex touch listener.
     *
     * @param fragment    the fragment
     * @param view        the marker view
     * @param touchRadius the circle touchRadius
     * @param hexEdit     the hexEdit edit
     */
    public ColorHexTouchListener(ColorPickerDialogFragment fragment, View view, int touchRadius, EditText hexEdit) {
        this.fragment = fragment;
        this.view = view;
        this.touchRadius = touchRadius;
        this.hexEdit = hexEdit;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        var state = fragment.pickerState;
        // A null event replays the last stored touch; the hue listener calls it this way to
        // recolour without a new touch.
        if (event != null) {
            state.touchX = event.getX();
            state.touchY = event.getY();
        }

        int width = touchedView.getWidth();
        int height = touchedView.getHeight();

        float x = state.touchX;
        float y = state.touchY;
        // Keeps the marker's centre inside the view, e.g. width 200, radius 10 and x 250 give
        // translation 190.
        view.setTranslationX(MathUtil.clamp(x - touchRadius, -touchRadius, width - touchRadius));
        view.setTranslationY(MathUtil.clamp(y - touchRadius, -touchRadius, height - touchRadius));

        int color;
        if (state.hexValue == null) {
            // s runs from 0 to 1 left to right; v is 1 at the top and 0 at the bottom.
            float s = MathUtil.clamp(x, 0.0F, width) / width;
            float v = 1.0F - (MathUtil.clamp(y, 0.0F, height) / height);
            // The hue is mixed with white by s, and the result with black by v.
            int mixedWithHue = ColorMath.blend(s, Color.WHITE, state.hue);
            color = ColorMath.blend(v, Color.BLACK, mixedWithHue);

            // Masking drops alpha and padding keeps six digits, e.g. 0xFF00FF00 gives "#00ff00".
            var hex = new StringBuilder(Integer.toHexString(color & 0xFFFFFF));
            while (hex.length() < 6) {
                hex.insert(0, "0");
            }
            hex.insert(0, "#");

            state.hexValue = hex.toString();
        } else {
            // A preset hex value takes precedence over the position; parseColor throws
            // IllegalArgumentException on an unparsable string.
            color = Color.parseColor(state.hexValue);
        }

        hexEdit.setBackgroundColor(color);
        hexEdit.setText(state.hexValue);

        fragment.requireArguments().putString("preferenceColor", state.hexValue);

        // Cleared so that a preset value applies to one call only and the next touch computes from
        // position again.
        state.hexValue = null;

        return true;
    }

}
