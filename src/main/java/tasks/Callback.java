/*
 * Runs one of several main-thread UI actions chosen by kind, casting target to the type that
 * action needs. A target of the wrong type throws ClassCastException, and a kind outside the
 * listed ones, such as 10, throws IllegalStateException. run changes no field, so posting the same
 * instance again repeats its action.
 */
package tasks;

import android.animation.Animator;
import android.animation.ValueAnimator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import net.melmeza.melmeza.activity.CarProfileMenuProvider;
import net.melmeza.melmeza.activity.DatalogPlaybackControls;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.activity.SpeedIndicatorView;
import drawable.PlayPauseDrawable;
import net.melmeza.melmeza.gps.FlagAction;
import net.melmeza.melmeza.system.StatsDisplay;

/**
 * One Runnable serves several posted actions; kind picks the action and target is cast to what it
 * needs. Kind 1 sets the datalog play button to the playing state, 2 reloads the profile list after
 * an import, 3 plays the calibration result animation, 4 hands the splash screen on to the main
 * screen, 5 closes the device dialog after a row was chosen, 6 starts a map camera animation
 * toward the latest bounds (500 ms; the animator drives the camera), 7 runs a GPS flag action,
 * 8 clears the info panel's rates, 9 opens the keyboard on a field being edited, 11 commits the
 * HOBD engine-speed dialog's choice when the engine stops.
 */
public final class Callback implements Runnable {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Drawable index 1 shows while the controller reports playing and index 0 otherwise.
            // The button's drawable must be a PlayPauseDrawable.
            case 1: {
                // Playback started or stopped: the button shows the controller's state.
                DatalogPlaybackControls controls = (DatalogPlaybackControls) this.target;
                ((PlayPauseDrawable) controls.playButton.getDrawable()).selectDrawable(controls.activity.controller.isPlaying() ? 1 : 0);
                return;
            }
            case 2:
                // A car profile was imported: the profile list shows it.
                SettingsActivity.CarProfileManagerFragment.getManager(((CarProfileMenuProvider) this.target).fragment).reloadItems();
                return;
            case 3:
                // The calibration result was waiting for the indicator animation: play it now.
                ((SpeedIndicatorView) this.target).playCompletionAnimation();
                return;
            case 4: {
                // The splash screen has been shown long enough: on to the main screen.
                Activity splash = (Activity) this.target;
                // Finishing right after starting the main screen takes the splash out of the back
                // stack, so Back from the main screen does not return to it.
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.finish();
                return;
            }
            // The device dialog closes once a row was chosen.
            case 5:
                ((DialogFragment) this.target).dismiss();
                return;
            case 6: {
                // target: the map's CameraBoundsAnimator (update listener and animator listener).
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(500L);
                animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this.target);
                animator.addListener((Animator.AnimatorListener) this.target);
                animator.start();
                return;
            }
            // The flag action runs here on the posting thread's looper.
            case 7:
                ((FlagAction) this.target).execute();
                return;
            case 8: {
                StatsDisplay display = (StatsDisplay) this.target;
                // All three rate fields show "0" until new rates arrive.
                display.frameText.setText("0");
                display.readText.setText("0");
                display.writeText.setText("0");
                return;
            }
            case 9: {
                EditText field = (EditText) this.target;
                InputMethodManager input = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The field may have lost focus between the post and this run, and the system may
                // return no input service. In either case the keyboard stays closed.
                if (field.hasFocus() && input != null) {
                    input.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 11: {
                // The engine stopped while the HOBD engine-speed dialog is open: keep the chosen
                // decoding and close the dialog.
                kline.ParameterDialog dialog = (kline.ParameterDialog) this.target;
                // The refresh runs at once on this thread, for the dialog's own requestId.
                new kline.DelayedRefresh(dialog, dialog.requestId).run();
                return;
            }
            // Kind 10 and every other unlisted kind end here.
            default:
                throw new IllegalStateException("unknown action " + this.kind);
        }
    }
}
