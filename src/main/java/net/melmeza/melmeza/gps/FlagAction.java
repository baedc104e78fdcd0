/*
 * Base for GPS enable and disable requests: callers fill in flag and the listeners, then post,
 * which queues a Callback for this action on the main thread.
 */
package net.melmeza.melmeza.gps;

import app.ui.util.AppUtils;

import tasks.Callback;

/**
 * Runs requested callback on main thread.
 */
public abstract class FlagAction {
    public byte flag;
    public PositionListener positionListener;
    public GpsStatusListener statusListener;

    public abstract void execute();

    public final void post() {
        AppUtils.runOnMainThread(new Callback(this, 7));
    }
}
