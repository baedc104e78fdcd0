/*
 * Holds a button in a once-per-second countdown, then restores its text and installs the given
 * click listener. Ticks are posted on the main handler only while the lifecycle owner is resumed:
 * onPause stops the chain because run bails out, and onResume posts a fresh tick. With seconds 3
 * the label shows 3, then 2 and 1, and the third tick restores the button.
 */
package net.melmeza.melmeza.utils;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.ui.util.AppUtils;

public class UiUtils$ButtonClickDeferrer implements DefaultLifecycleObserver, Runnable {

    public final Resources resources = AppUtils.appContext.getResources();
    public final CharSequence originalText;
    public final Button button;
    public final View.OnClickListener originalClickListener;

    public int secondsLeft;

    public boolean resumed;
    /**
     * True while a tick is posted, so onResume and run never post two ticks at once.
     */
    public boolean scheduled;

    public UiUtils$ButtonClickDeferrer(Lifecycle lifecycleOwner, Button button, int seconds, View.OnClickListener originalClickListener) {

        this.button = button;
        this.secondsLeft = seconds;
        this.originalText = button.getText();
        this.originalClickListener = originalClickListener;

        // addObserver replays events up to the current state, so an owner that is already resumed
        // has run onResume here and set scheduled.
        lifecycleOwner.addObserver(this);

        // When the owner is already at least resumed and `onResume` posted no tick, `run()` is
        // called straight away instead of only setting the starting text.
        if (lifecycleOwner.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0 && !scheduled) {
            this.run();
            return;
        }
        button.setText(this.resources.getString(2131951712, String.valueOf(seconds)));
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        resumed = true;
        if (!scheduled && secondsLeft > 0) {
            scheduled = true;
            AppUtils.mainHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {

    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        resumed = false;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {

    }

    @Override
    public final void onStart(LifecycleOwner owner) {

    }

    @Override
    public final void onStop(LifecycleOwner owner) {

    }

    @Override
    public final void run() {
        scheduled = false;
        // A tick landing after onPause leaves secondsLeft unchanged, so the countdown pauses
        // rather than skipping.
        if (!this.resumed) {
            return;
        }

        secondsLeft--;

        if (secondsLeft > 0) {
            this.button.setText(resources.getString(2131951712, String.valueOf(secondsLeft)));

            if (resumed && !scheduled && secondsLeft > 0) {
                scheduled = true;
                AppUtils.mainHandler.postDelayed(this, 1000);
            }

        } else {
            // At zero or below, the original text and listener come back and nothing more is
            // posted.
            this.button.setText(originalText);
            this.button.setOnClickListener(originalClickListener);
        }
    }
}
