/*
 * Shows a color picker dialog that edits a hex color setting through a hue strip, a
 * saturation/value area and a hex text field. show packs the gauge index, default, key and current
 * color into the arguments. createBuilder inflates the layout, builds the hue gradient bars and
 * wires touch, layout, editor and button listeners that all receive this fragment. restoreColor
 * converts a hex argument to HSV by hand, turns it into pointer positions scaled by the views'
 * measured sizes, and replays a hue touch, so it needs the views laid out first.
 */
package net.melmeza.melmeza.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.gauge.LayoutChangeHandler;
import app.preferences.dialog.ClickHandler;
import app.auth.ConfirmClickListener;
import app.ui.LayoutListener;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.ThemedDialog;

public class ColorPickerDialogFragment extends ThemedDialog {
    /**
     * Holds the hex string and pointer positions that restoreColor fills before it replays the hue
     * touch.
     */
    public final ColorPickerState pickerState = new ColorPickerState();
    public boolean pendingLayout = true;

    public View hueView;
    public View saturationView;
    public HueTouchListener touchController;

    /**
     * The argument names are the contract with getArguments readers such as restoreColor;
     * activityRef is cast to String, so it must hold one.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull Preferences$StringPreferenceWrapper preference, int gaugeIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("gaugeIndex", gaugeIndex);
        bundle.putString("preferenceDefault", (String) preference.activityRef);
        bundle.putString("preferenceKey", preference.key);
        bundle.putString("preferenceColor", (String) preference.getValue());

        ColorPickerDialogFragment dialog = new ColorPickerDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "ColorPickDialogFragment");
    }

    @Override
    public final void onStart() {
        // super.onStart shows the dialog, which is when its buttons exist; the negative button's
        // click listener is then replaced, so AlertDialog's own dismiss on Cancel no longer runs.
        super.onStart();
        ((AlertDialog) requireDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ClickHandler(this, 25));
    }

    @NonNull
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final AlertDialog.Builder createBuilder() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_color_picker, null);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 12dp, 2dp and 100dp converted to pixels for this screen; at density 2.0 they become 24,
        // 4 and 200.
        int indicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, displayMetrics);
        int gradientBarThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, displayMetrics);
        hueView = view.findViewById(R.id.dialogColorPickColorHue);
        View hueTouchView = view.findViewById(R.id.dialogColorPickTouchHue);
        saturationView = view.findViewById(R.id.dialogColorPickSaturationGrayValue);
        View satGrayTouchView = view.findViewById(R.id.dialogColorPickTouchSatGrayValue);
        ViewGroup hueGradientContainer = view.findViewById(R.id.dialogColorPickHueGradientContainer);
        EditText hexEditText = view.findViewById(R.id.dialogColorPickHex);

        hueView.addOnLayoutChangeListener(new LayoutChangeHandler(this, 5));
        // Stacks 2dp bars down the 100dp container, each with its own left-to-right gradient: 200
        // / 4 = 50 bars at density 2.0, and integer division drops any remainder.
        int barCount = height / gradientBarThickness;
        for (int i = 0; i < barCount; ++i) {
            View barView = new View(context);
            GradientDrawable sliceGradient = new GradientDrawable();
            sliceGradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            barView.setBackground(sliceGradient);
            hueGradientContainer.addView(barView);
            // The params exist only after addView gives the bar the container's defaults, so this
            // step must follow it.
            ViewGroup.LayoutParams params = barView.getLayoutParams();
            params.height = gradientBarThickness;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        ColorHexTouchListener satGrayListener = new ColorHexTouchListener(this, satGrayTouchView, indicatorThickness, hexEditText);
        touchController = new HueTouchListener(this, hueTouchView, indicatorThickness, hueGradientContainer, satGrayListener);

        hueView.setOnTouchListener(touchController);
        saturationView.setOnTouchListener(satGrayListener);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 1));

        // One object handles both the keyboard action and focus loss on the hex field.
        ValidatingEditTextWatcher hexTextWatcher = new ValidatingEditTextWatcher(this, 0);
        hexEditText.setOnEditorActionListener(hexTextWatcher);
        hexEditText.setOnFocusChangeListener(hexTextWatcher);

        return super.createBuilder()
                .setPositiveButton(getString(R.string.all_okay), new ConfirmClickListener(4, this, hexEditText))
                .setNegativeButton(getString(R.string.all_cancel), null)
                .setView(view);
    }

    /**
     * Converts the stored color to hue, saturation and value and moves the pickers there.
     */
    public final void restoreColor(String key) {
        final int[] byteValues = new int[3];
        // Color.parseColor throws if the argument is missing or is not a color it can parse.
        String colorHex = requireArguments().getString(key);
        pickerState.hexValue = colorHex;

        int colorInt = Color.parseColor(colorHex);
        final float[] hsvValues = new float[3];
        hsvValues[0] = 0.0f;
        hsvValues[1] = 1.0f;
        hsvValues[2] = 1.0f;

        byteValues[0] = Color.red(colorInt);
        byteValues[1] = Color.green(colorInt);
        byteValues[2] = Color.blue(colorInt);

        // Value is the largest channel: #4080C0 gives 192/255 ≈ 0.753, and dividing lifts 64, 128,
        // 192 to 85, 170, 255. For black, 0/0 is NaN, which Math.round turns into 0.
        int maxChannel = 0;
        for (int b : byteValues) {
            if (b > maxChannel) maxChannel = b;
        }
        hsvValues[2] = maxChannel / 255.0f;
        for (int i = 0; i < 3; i++) {
            byteValues[i] = Math.round(byteValues[i] / hsvValues[2]);
        }

        // Saturation is 1 minus the smallest lifted channel: 1 − 85/255 ≈ 0.667, and stretching
        // turns 85, 170, 255 into 0, 127, 255.
        int minChannel = 255;
        for (int b : byteValues) {
            if (b < minChannel) minChannel = b;
        }
        hsvValues[1] = 1.0f - (minChannel / 255.0f);
        for (int i = 0; i < 3; i++) {
            byteValues[i] = 255 - Math.round((255 - byteValues[i]) / hsvValues[1]);
        }

        // The first channel at 255 sets the base (red 0, green 1/3, blue 2/3); the next channel
        // adds up to 1/6, the third adds its shortfall from 255 over 6, and 1/6 is taken off. For
        // 0, 127, 255: 0.667 + 0 + 0.084 − 0.167 ≈ 0.584, about 210°. If no channel is 255, the
        // loop leaves segment at 3 with base 0.
        float hueBase = 0.0f;
        int segment = 0;
        for (segment = 0; segment < 3; segment++) {
            if (byteValues[segment] == 255) {
                hueBase = segment / 3.0f;
                break;
            }
        }

        float hueOffset1 = (byteValues[(segment + 1) % 3] / 255.0f) / 6.0f + hueBase;
        float raw_h = (hueOffset1 + ((1.0f - byteValues[(segment + 2) % 3] / 255.0f) / 6.0f)) - (1.0f / 6.0f);
        // The shifted bit is the sign bit, so a negative result, including −0.0, gets 1 added.
        hsvValues[0] = raw_h + ((Float.floatToIntBits(raw_h) >>> 31) != 0 ? 1.0f : 0.0f);

        // Positions scale by measured view sizes, so before layout they all come out 0; value runs
        // down the y axis, with full value at the top.
        pickerState.positionX = hsvValues[0] * hueView.getWidth();
        pickerState.touchX = hsvValues[1] * saturationView.getWidth();
        pickerState.touchY = (1.0f - hsvValues[2]) * saturationView.getHeight();

        // Replays a hue touch with a null MotionEvent, sending the restored positions through the
        // same listener that a real touch on the strip uses.
        touchController.onTouch(hueView, null);
    }
}
