/*
 * Wraps a looping sound with an on/off switch and a volume scale. Every method is synchronized on
 * this object, so a switch change and a start cannot interleave. setEnabled stops a sound that is
 * playing when the switch turns off, but setFlag only records the value. start copies scale into
 * the volume and plays only when the switch is on and the sound is not already playing.
 */
package app.main;

import net.melmeza.melmeza.preferences.VolumeSwitchPreference;
import net.melmeza.melmeza.system.LoopingSound;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * The shift light's sound: it loops at volume scale while the shift light is on, unless the sound
 * switch (the drawer's mute item and the settings switch share one preference) is off.
 */
public final class AppSession extends LoopingSound {
    public final MelmezaApp app;
    /** Volume, 0..1, from the volume slider. */
    public volatile float scale = 1.0F;
    /** The sound switch. */
    public boolean enabled;

    public AppSession(MelmezaApp app, int soundId) {
        super(app, soundId);
        this.app = app;
    }

    /**
     * Unlike setEnabled, this only records the value and never stops a sound that is playing.
     */
    public final synchronized void setFlag(boolean enabled) {
        this.enabled = enabled;
    }

    /** The switch changed: a sound that may no longer play stops. */
    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && isPlaying()) {
            stop();
        }
    }

    /** Reads the sound switch again. */
    public final synchronized void refresh() {
        // The switch preference is read fresh on each call and goes through setEnabled, so turning
        // it off also stops the sound.
        setEnabled((Boolean) new VolumeSwitchPreference(this.app, null).getValue());
    }

    public final synchronized boolean isActive() {
        return this.enabled;
    }

    public final synchronized boolean isRunning() {
        return isPlaying();
    }

    /** Starts the loop when the switch is on and it is not playing yet. */
    public final synchronized void start() {
        if (this.enabled && !isPlaying()) {
            // The volume is fixed when the loop starts; a scale change while playing is heard only
            // after a stop and a new start.
            this.volume = this.scale;
            play();
        }
    }
}
