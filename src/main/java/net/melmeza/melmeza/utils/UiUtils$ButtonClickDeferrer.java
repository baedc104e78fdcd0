package net.melmeza.melmeza.utils;

import app.maps.loader.MapsHelper;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.e_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;

import app.ui.util.AppUtils;

/**
 * Shows a countdown on the button and restores its original text and click listener at zero. It
 * ticks only while resumed, with at most one pending post, tracked by `scheduled`.
 */
public class UiUtils$ButtonClickDeferrer implements e_2, Runnable {

    public final Resources resources = MapsHelper.app.getResources();
    public final CharSequence originalText;
    public final Button button;
    public final View.OnClickListener originalClickListener;

    public int secondsLeft;

    public boolean resumed;
    public boolean scheduled;

    public UiUtils$ButtonClickDeferrer(o_2 lifecycleOwner, Button button, int seconds, View.OnClickListener originalClickListener) {

        this.button = button;
        this.secondsLeft = seconds;
        this.originalText = button.getText();
        this.originalClickListener = originalClickListener;

        lifecycleOwner.a((e_2)this);

        // When the owner is already at least resumed, `run()` is called straight away instead of
        // only setting the starting text.
        if (((v_2)lifecycleOwner).c.compareTo(n_2.RESUMED) >= 0) {
            this.run();
            return;
        }
        button.setText(this.resources.getString(2131951712, String.valueOf(seconds)));
    }

    @Override
    public final void a(t_2 owner) {
        resumed = true;
        if (!scheduled && secondsLeft > 0) {
            scheduled = true;
            AppUtils.mainHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public final void b(t_2 owner) {

    }

    @Override
    public final void g(t_2 owner) {
        resumed = false;
    }

    @Override
    public final void onDestroy(t_2 owner) {

    }

    @Override
    public final void onStart(t_2 owner) {

    }

    @Override
    public final void onStop(t_2 owner) {

    }

    @Override
    public final void run() {
        // Cleared first, so a pause during the wait ends the chain and the next resume posts
        // again.
        scheduled = false;
        if (!this.resumed) {
            return;
        }

        // With `seconds` 3, the button shows 3, then 2, then 1, then its original text, one second
        // apart.
        secondsLeft--;

        if (secondsLeft > 0) {
            this.button.setText(resources.getString(2131951712, String.valueOf(secondsLeft)));

            if (resumed && !scheduled && secondsLeft > 0) {
                scheduled = true;
                AppUtils.mainHandler.postDelayed(this, 1000);
            }

        } else {
            this.button.setText(originalText);
            this.button.setOnClickListener(originalClickListener);
        }
    }
}
