/*
 * Plays the alarm beep on one shared daemon Timer. restartAlarm always cancels the current task
 * and stops the sound first, then schedules a new ScheduledTask to run at once and every INTERVAL
 * if the alarm is wanted. setEnabled and setPaused both go through restartAlarm, so a switch or
 * pause change takes effect immediately. refresh only rereads the switch and leaves the beeping as
 * it is.
 */
package net.melmeza.melmeza.gauge;

import java.util.Timer;

import app.main.ScheduledTask;
import net.melmeza.melmeza.preferences.SeekAndSwitchWrapperB;
import net.melmeza.melmeza.preferences.VolumeSeekBarSettingB;
import net.melmeza.melmeza.system.LoopingSound;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * The sound of the out-of-range alarms (ParameterRegistry.gauge). While an alarm is on (playing2)
 * it beeps the app's sound once every INTERVAL ms at volume scale. It stays silent while the alarm
 * switch (the drawer toggle and the settings switch share one preference) is off, and while
 * paused (MainActivity not resumed). Callers change the flags, then call restartAlarm under this
 * object's lock.
 */
public final class SoundAlarmManager extends LoopingSound {
    /** Time between two beeps, in milliseconds. */
    public static final long INTERVAL = 1000L;
    /**
     * One daemon thread serves all instances and does not keep the process alive.
     */
    private static final Timer timer = new Timer("alarm-sound", true);

    public final MelmezaApp app;
    /** Volume, 0..1, from the alarm volume slider. */
    public float scale;
    /** The alarm switch. */
    public boolean enabled;
    /** True while at least one parameter is out of range. */
    public boolean playing2;
    /** When the last beep started (uptime milliseconds), stamped by the beep task. */
    public long lastPlayTime;
    public ScheduledTask task;

    public SoundAlarmManager(MelmezaApp app) {
        super(app, 2131886085);
        this.app = app;
        VolumeSeekBarSettingB volume = new VolumeSeekBarSettingB(app);
        // The slider's 0..100 value is mapped to 0..1 and raised to the setting's exponent; with
        // exponent 2, for example, 50 gives 0.25.
        this.scale = (float) Math.pow(((Integer) volume.getValue()) / 100.0F, volume.exponent);
        // Only reads the switch; no task is scheduled until restartAlarm runs.
        refresh();
    }

    /** Reads the alarm switch again. */
    public synchronized void refresh() {
        this.enabled = (Boolean) new SeekAndSwitchWrapperB(app, null).getValue();
    }

    public synchronized boolean isActive() {
        return this.enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        restartAlarm();
    }

    @Override
    public synchronized void setPaused(boolean paused) {
        super.setPaused(paused);
        restartAlarm();
    }

    /**
     * Stops the beeping, then starts it again at the current volume when an alarm is on, the
     * switch is on and the sound is not paused.
     */
    public synchronized void restartAlarm() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        // Stops a beep in progress so that a cancelled alarm falls silent at once.
        if (isPlaying()) {
            stop();
        }
        if (this.playing2 && this.enabled && !this.paused) {
            // volume is copied from scale only here, so a new scale is heard from the next
            // restartAlarm on.
            this.volume = this.scale;
            this.task = new ScheduledTask(this, 4);
            // An initial delay of 0 starts the first beep at once.
            timer.schedule(this.task, 0L, INTERVAL);
        }
    }
}
