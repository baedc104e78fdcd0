/*
 * Root layout of the main pane that rescales its ScalableView children whenever its measured size
 * changes. On each new width/height spec pair it resolves the graph orientation from a list
 * preference, falling back to the device orientation. It then computes a scale, either
 * automatically from the aspect ratio or from a seek-bar percentage, and passes the scale and the
 * orientation to every direct ScalableView child. A boolean preference can mirror the pane
 * horizontally, and an optional runnable runs on every intercepted touch.
 */
package net.melmeza.melmeza.gui.layout_main;

import pane.ScalableView;
import app.ui.util.UiUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.RootLayout;
import net.melmeza.melmeza.preferences.BooleanPreference;
import net.melmeza.melmeza.preferences.ListPreferenceWithValues;
import net.melmeza.melmeza.preferences.SeekBarIntPreference;
import net.melmeza.melmeza.preferences.SwitchWithSeekBarPreference;

public class PaneLayout extends RootLayout {
public Runnable touchListener;
/**
 * Last width and height specs that triggered a rescale; both start at 0, so the first size change
 * with nonzero specs rescales.
 */
public int heightSpec;
public int widthSpec;
/**
 * Orientation resolved on the last rescale, 0 until the first one.
 */
public int graphOrientation;

public PaneLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A scale of -1 mirrors the whole pane left to right.
    if (BooleanPreference.isEnabled(context))
        this.setScaleX(-1.0f);
}

public int getPreferredGraphOrientation() {
    return graphOrientation;
}

@Override
public final boolean hasSizeChanged(int widthMeasureSpec, int heightMeasureSpec) {
    boolean notify = super.hasSizeChanged(widthMeasureSpec, heightMeasureSpec);

    // Rescaling needs both the base class to report a change and a spec that differs from the
    // cached one, so repeated measures with equal specs do no work.
    if (notify
    && (widthMeasureSpec != this.widthSpec
    || heightMeasureSpec != this.heightSpec)) {
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
        
        PaneLayout viewGroup = this;
        
        // get preferred graph orientation
        Context context = viewGroup.getContext();
        int prefGraphOrientation = Integer.parseInt((String)new ListPreferenceWithValues(context).getValue());
        // A stored 0 means follow the device orientation.
        if (prefGraphOrientation == 0)
            prefGraphOrientation = UiUtils.getOrientation(context);
        graphOrientation = prefGraphOrientation;
        
        // compute auto scale
        float autoScale;
        if ((boolean)new SwitchWithSeekBarPreference(context, null).getValue()) {
            // The ratio is turned so it is long side over short side for the chosen orientation:
            // landscape 1920x1080 gives 1.778, and portrait 1080x1920 gives 0.5625, inverted to
            // 1.778.
            float wideIfTall = (float)View.MeasureSpec.getSize(widthMeasureSpec) / View.MeasureSpec.getSize(heightMeasureSpec);
            float autoScaleWidth;
            if (prefGraphOrientation == Configuration.ORIENTATION_PORTRAIT) {
                wideIfTall = 1.0f / wideIfTall;
                autoScaleWidth = 0.78260869565f;
            } else {
                autoScaleWidth = 1.2777777777f;
            }
            // The lowest allowed scale is the first entry of the auto-scale percent array read as
            // a percent, so "10" becomes 0.1.
            float minScaleSetting = (float)Float.parseFloat(this.getResources().getStringArray(R.array.auto_scale_percents)[0]) / 100.0f;
            // Worked numbers: landscape 1.778 gives (1.778 - 1.278) / 2 / 1.778 ≈ 0.141, and
            // portrait 1.778 gives (1.778 - 0.783) / 2 / 1.778 ≈ 0.280; a ratio below the constant
            // gives a negative value, which the next line clamps.
            autoScale = (wideIfTall - autoScaleWidth) / 2 / wideIfTall;
            autoScale = Math.max(autoScale, minScaleSetting);
        } else {
            int seekBarScale = (int)new SeekBarIntPreference(context).getValue();
            // In manual mode a seek-bar value of 75 gives a scale of 0.75.
            autoScale = (float)seekBarScale / 100.0f;
        }

        int childCount = viewGroup.getChildCount();
        for (int vi = 0; vi < childCount; ++vi) {
            View childAt = viewGroup.getChildAt(vi);
            // Only direct children are scaled; other views are skipped.
            if (childAt instanceof ScalableView) {
                ScalableView view = (ScalableView)childAt;
                view.applyScale(autoScale, prefGraphOrientation);
            }
        }
    }

    // Returns the base result unchanged, whether or not a rescale happened.
    return notify;
}

@Override
public final boolean onInterceptTouchEvent(MotionEvent event) {
    Runnable l = this.touchListener;
    // Runs before the default interception and does not change its result, so the listener sees
    // touches without consuming them.
    if (l != null)
        l.run();
    return super.onInterceptTouchEvent(event);
}

public void setOnInterceptTouchEventRunnable(Runnable listener) {
    this.touchListener = listener;
}

}
