/*
 * Runs one deferred step chosen by kind. Each case casts target to the type that kind needs, then
 * clears, animates, re-lays out, updates or logs. The kind and target must match: a wrong target
 * type fails with ClassCastException, and an unknown kind fails with IllegalStateException.
 */
package app.notification;

import app.export.ui.GpsSeries;
import net.melmeza.melmeza.gps.MapController;

import java.util.ArrayList;

/**
 * The app's posted task; the kind selects what it runs on its target: 2 lets the service leave the
 * foreground after its Bluetooth link gave up, 4 shows the next text of a ThrottledUpdater,
 * 13 plays the mode switcher's arrows hint, 14 clears the GPS track and marker of a datalog
 * playback map (GpsSeries with no points), 7 blanks a stopped scanner's request row and 8 the rate
 * rows of the sensor-rate dialog, 23 fits a custom table graph to its container, 29 logs the ECU link that a poller lost (the event 0 of
 * Obd1Protocol.logConnectionState, whose event 1 the poller logs when the ECU answers again).
 */
public final class DelayedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 14: {
                MapController map = ((GpsSeries) this.target).gpsSource;
                // An empty point list clears the drawn track, and the null marker drops the
                // position marker.
                map.setPoints(new ArrayList());
                map.updateMarker(null);
                return;
            }
            case 13: {
                // The mode switcher's arrows hint: the arrows fade in and out once. The vertical
                // ones join only on the cards that take vertical swipes.
                com.bumptech.glide.manager.r_2 helper = (com.bumptech.glide.manager.r_2) this.target;
                android.view.ViewGroup panel = (android.view.ViewGroup) helper.d;
                boolean vertical = app.sensors.Modes.isMode(app.sensors.CardType.TRIP) || app.sensors.Modes.isMode(app.sensors.CardType.CONSUM);
                // Each child is set to zero alpha before it is made visible, so no arrow shows at
                // full opacity before the first animation frame sets its alpha.
                for (int i = 0; i < panel.getChildCount(); i++) {
                    panel.getChildAt(i).setAlpha(0f);
                    panel.getChildAt(i).setVisibility(android.view.View.VISIBLE);
                }
                // Alpha runs from 0 up to 1 and back down to 0 over 2000 ms, so the arrows peak at
                // full opacity after about 1 s.
                android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f, 0f);
                animator.setDuration(2000L);
                animator.addUpdateListener(new app.sensors.AlphaUpdateListener(helper, vertical));
                animator.start();
                return;
            }
            case 8: {
                // The rate rows show no value until the first statistics arrive.
                app.preferences.dialog.RateDisplay rates = (app.preferences.dialog.RateDisplay) this.target;
                rates.frequencyView.setText("-");
                rates.timeView.setText("-");
                rates.validView.setText("-");
                rates.invalidView.setText("-");
                return;
            }
            case 27: {
                // The datalog screen moved its split or rebuilt its constraints while it was laid
                // out: it is laid out again with them, after that pass.
                ((android.view.View) this.target).requestLayout();
                return;
            }
            case 7: {
                // A stopped scanner has no request to show.
                flow.internal.StatusBinding binding = (flow.internal.StatusBinding) this.target;
                // The request row may be missing from the layout; in that case nothing is changed.
                android.widget.TextView requestView = (android.widget.TextView) ((android.view.View) binding.root).findViewById(binding.requestId);
                if (requestView != null) {
                    requestView.setText("-");
                }
                return;
            }
            case 2: {
                // The Bluetooth link gave up 5 s ago: the service leaves the foreground when idle.
                app.service.BluetoothConnectionListener listener = (app.service.BluetoothConnectionListener) this.target;
                // The work is handed to a ServiceAction of kind 0 and run at once on this thread.
                new app.service.ServiceAction(listener.service, 0).run();
                return;
            }
            case 4: {
                // A notification or status row text is shown for at least 1.5 s: the shown one
                // goes, the next one is shown, and the post repeats while more are waiting.
                app.service.ThrottledUpdater updater = (app.service.ThrottledUpdater) this.target;
                // Locking the updater makes the list change and the postTask reset one step for
                // any code that also locks the updater.
                synchronized (updater) {
                    // The last message is never removed, so one text always stays shown. With
                    // three messages queued, one is dropped, two remain, and another post is
                    // scheduled.
                    if (updater.messages.size() > 1) {
                        updater.messages.remove(0);
                    }
                    // postTask is reset before the reschedule decision, so a stale task is not
                    // left recorded once this run has finished.
                    updater.postTask = null;
                    if (updater.messages.size() > 1) {
                        updater.schedulePost();
                    }
                }
                // flush runs after the lock is released, once the queue and the reschedule are
                // settled.
                updater.flush();
                return;
            }
            case 23:
                // The custom table's graph takes the new width of its scroll container.
                ((net.melmeza.melmeza.gui.layout_custom_interpreatation.CustomGraphView) this.target).resize(0, 0);
                return;
            case 29: {
                // 500 ms after the ECU state dropped while the poller ran.
                app.connection.AbstractObdPoller poller = (app.connection.AbstractObdPoller) this.target;
                net.melmeza.melmeza.obd.obd1.Obd1Protocol.logConnectionState(poller.obd, 0);
                return;
            }
            default:
                // Any kind without a case ends here instead of silently doing nothing.
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
