/*
 * Per-connection timer bookkeeping: the one pending scheduled send, the Date used as its start
 * time (beginning at the epoch), and an interval read once from a seek-bar preference.
 */
package app.timer;

import android.content.Context;

import app.main.ScheduledTask;

import java.util.Date;

import net.melmeza.melmeza.preferences.SeekAndSwitchWrapperA;

public final class TimerState {
    public final TimedTuneConnection owner;

    public volatile ScheduledTask task;

    public final Date lastRun = new Date(0);

    public int interval;

    public TimerState(final TimedTuneConnection owner, final Context context) {
        this.owner = owner;
        this.task = null;
        this.interval = (Integer)new SeekAndSwitchWrapperA.SeekBarInitializer(context).getValue();
    }
}
