package app.notification;

import app.export.ui.GpsSeries;
import net.melmeza.melmeza.gps.MapController;

import java.util.ArrayList;

/**
 * The app's posted task; the kind selects what it runs on its target:
 * 14 clears the GPS track and marker of a datalog playback map (GpsSeries with no points).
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
                map.setPoints(new ArrayList());
                map.updateMarker(null);
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
