/*
 * Dialog that offers the CoolantListPreference entries as radio buttons, one per entry, in entry
 * order. ParameterRadioListener records the checked index in selectedValue and starts a live REV
 * progress display. The dialog also listens to EngineStateTracker and posts Callback(this, 11) on
 * a LOW level. contentView's right margin follows fraction and the measured width of a tracked
 * view, set both on layout and on animation frames.
 */
package kline;

import app.profile.CoolantListPreference;

import app.auth.ActionClickListener;
import app.gesture.DispatchingTouchListener;
import app.listeners.Units;
import app.main.EngineStateTracker;
import app.ui.util.AppUtils;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import tasks.Callback;

import net.melmeza.melmeza.gui.ThemedDialog;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class ParameterDialog extends ThemedDialog implements View.OnLayoutChangeListener, ValueAnimator.AnimatorUpdateListener, SignalListener {

    public ConstraintLayout.LayoutParams layoutParams;

    public View contentView;

    public ValueAnimator animator;

    /**
     * Last measured width of the tracked view; 0 until the first layout change.
     */
    public int lastWidth;

    /**
     * Set by ParameterRadioListener on the first check, so its setup runs once.
     */
    public boolean applied;

    /**
     * DelayedRefresh compares its token with this and skips if they differ.
     */
    public long requestId;

    /**
     * Index of the checked entry as a string; "0" until a radio is checked.
     */
    public String selectedValue = "0";

    /**
     * Visible share from 0 to 1; the right margin is (1 - fraction) * width.
     */
    public float fraction = 0.0f;

    @Override
    public final AlertDialog.Builder createBuilder() {
        final Context context = this.requireContext();
        final View inflate = View.inflate(context, 2131558500, null);
        final View viewById = inflate.findViewById(2131362042);
        final RadioGroup radioGroup = (RadioGroup) inflate.findViewById(2131362359);
        radioGroup.setOnCheckedChangeListener(new ParameterRadioListener(this, inflate, viewById));
        final String profileId = CarProfileManager.profileId;
        final CharSequence[] entryValues = ((Preferences$_ListPreferenceWrapper._Preference) new CoolantListPreference(context, profileId).createPreference()).getEntries();
        for (int i = 0; i < entryValues.length; ++i) {
            final RadioButton radioButton = new RadioButton(context);
            radioButton.setText(entryValues[i]);
            // Adding at index i keeps each child's index equal to its entry index, which the radio
            // listener relies on.
            radioGroup.addView(radioButton, i);
        }
        final ActionClickListener actionClickListener = new ActionClickListener(14);
        final View viewById2 = inflate.findViewById(2131362041);
        viewById2.setOnClickListener(actionClickListener);
        // Clicked once by hand so its action runs at creation as well as on later taps.
        actionClickListener.onClick(viewById2);
        viewById.addOnLayoutChangeListener(this);
        viewById.setOnTouchListener(new DispatchingTouchListener(this, 1));
        this.contentView = inflate.findViewById(2131361921);
        this.layoutParams = (ConstraintLayout.LayoutParams) this.contentView.getLayoutParams();
        ((TextView) inflate.findViewById(2131362530)).setText(Units.rpmUnit.unit);
        EngineStateTracker.INSTANCE.addListener(this);
        return super.createBuilder().setTitle(2131952342).setView(inflate);
    }

    @Override
    public final void onLayoutChange(final View view, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        // Width is right minus left. The margin is recomputed only when it changes. Example:
        // fraction 0.25 and width 400 give a right margin of 300.
        final int n9 = n3 - n;
        if (this.lastWidth != n9) {
            this.lastWidth = n9;
            this.layoutParams.rightMargin = (int) ((1.0f - this.fraction) * n9);
            this.contentView.requestLayout();
        }
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float n = (Float) valueAnimator.getAnimatedValue();
        this.fraction = n;
        // Before any layout change lastWidth is 0, so the margin stays 0.
        this.layoutParams.rightMargin = (int) ((1.0f - n) * this.lastWidth);
        this.contentView.requestLayout();
    }

    @Override
    public final void onEvent(final Object event) {
        if (((LevelEvent) event).value == SignalLevel.LOW) {
            // Posted because the event may arrive off the main thread.
            AppUtils.runOnMainThread(new Callback(this, 11));
        }
    }
}
