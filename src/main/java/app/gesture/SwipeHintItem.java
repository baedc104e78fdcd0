/*
 * Pulsing hint whose dismissal restores state for its mode: in mode 0 it installs the type-2
 * long-press listener on the switcher, in mode 1 it re-enables the action's menu item, and both
 * then call the base dismissal. In mode 0 gesture input is read on the switcher itself through a
 * SwipeGestureDetector.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MenuItem;

import app.gauge.GaugeView;
import app.sensors.SwipeGestureDetector;
import app.sensors.ModeSwitcher;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * Hint with two modes: mode 0 holds a ModeSwitcher and mode 1 holds a GaugeSwitchAction in target.
 */
public final class SwipeHintItem extends PulseAnimationHelper {
    public final int mode;
    public final Object target;

    public SwipeHintItem(MainActivity mainActivity, r_2 holder, int viewId, ModeSwitcher swipeView) {
        super(mainActivity, holder, viewId, 0.0f);
        mode = 0;
        target = swipeView;
    }

    public SwipeHintItem(GaugeSwitchAction action, MainActivity mainActivity, r_2 holder, GaugeView gaugeView) {
        super(mainActivity, holder, gaugeView, 0.0f);
        mode = 1;
        target = action;
    }

    @Override
    public final void onDismiss() {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                int unused = SwipeGestureDetector.STATE_IDLE;
                ((ModeSwitcher) obj).setOnLongClickListener(new LongClickAction(2));
                super.onDismiss();
                return;
            default:
                MenuItem item = ((GaugeSwitchAction) obj).menuItem;
                if (item != null) {
                    item.setEnabled(true);
                }
                super.onDismiss();
                return;
        }
    }

    @Override
    public GestureDetector createGestureDetector(MainActivity activity) {
        switch (this.mode) {
            case 0:
                // Mode 0 wires a ModalGestureListener with code 1 back to this hint.
                ModalGestureListener listener = new ModalGestureListener(this, 1);
                ModeSwitcher swipeView = (ModeSwitcher) this.target;
                return new SwipeGestureDetector(swipeView, swipeView.getContext(), listener);
            default:
                return super.createGestureDetector(activity);
        }
    }
}
