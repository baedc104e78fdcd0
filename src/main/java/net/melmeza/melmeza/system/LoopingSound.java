/*
 * Plays one sound on an endless loop at the volume field on both channels, and keeps the stream id
 * so stop can end it. The sound is loaded into a static SoundPool that every instance shares and
 * that is capped at two streams.
 */
package net.melmeza.melmeza.system;

import android.media.SoundPool;

import net.melmeza.melmeza.system.app.MelmezaApp;

public abstract class LoopingSound {

    public static final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2)
            .build();

    public final int soundId;
    public boolean playing;
    public boolean paused;
    public float volume;
    public int streamId;

    public LoopingSound(MelmezaApp app, int soundId) {
        // The pool's load id replaces the given resource id; priority is 1.
        this.soundId = soundPool.load(app, soundId, 1);
    }

    public final synchronized boolean isPaused() {
        return paused;
    }

    public final synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void setPaused(boolean paused){
        this.paused = paused;
    }

    public final synchronized void play() {
        playing = true;
        try {
            // Loop -1 repeats forever at rate 1f; playing is already true even if this throws.
            streamId = soundPool.play(soundId, volume, volume, 0, -1, 1f);
        } catch (Exception e) {
            // playback failures are ignored
        }
    }

    public final synchronized void stop() {
        try {
            soundPool.stop(streamId);
        } catch (Exception e) {
            // stop failures are ignored
        }
        playing = false;
    }

    public final synchronized void togglePaused() {
        paused = !paused;
    }
}
