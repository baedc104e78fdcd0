/*
 * Shows the gear on the centre dial and hears gear values from the gear learning. A value that
 * arrives while calibration is running (engine level HIGH) schedules at most one delayed
 * ActivityTask of kind 3. A new task can be scheduled only after that task clears pendingTask
 * under this view's lock. Outside calibration, values are ignored.
 */
package app.main;

import android.content.Context;
import android.view.ViewGroup;

import app.gesture.ActivityTask;
import signal.SignalLevel;
import ui.autosize.MarqueeTextView;

/**
 * The gear number on the centre dial (a view holder of the GR parameter). It follows the gear
 * learning (AppGlobals.gearController.observers): while the gearbox is being calibrated
 * (engine level HIGH) its marquee is restarted every 20 s by ActivityTask kind 3, which clears
 * pendingTask under this view's lock when the calibration ends.
 */
public final class GearIndicatorView extends MarqueeTextView implements GearObservers.GearObserver {
    /**
     * Non-null while a restart is scheduled; read and written under this view's lock.
     */
    public ActivityTask pendingTask;

    public GearIndicatorView(Context context, ViewGroup parent, int sortMode, int mode, float x, float y, float width, float height) {
        super(context, parent, sortMode, mode, x, y, width, height);
    }

    @Override
    public final void onGearValue(int value) {
        // Read without the manager's lock, since level is volatile; values outside calibration
        // schedule nothing.
        if (AppGlobals.gearController.engine.level == SignalLevel.HIGH) {
            // The lock keeps two gear values from scheduling two tasks when they race.
            synchronized (this) {
                // Only one task at a time: further values during the 20 s wait add nothing.
                if (this.pendingTask == null) {
                    this.pendingTask = new ActivityTask(this, 3);
                    // 20000 ms, i.e. 20 s, from the first value that found no task pending.
                    this.pendingTask.postDelayed(20000L);
                }
            }
        }
    }
}
