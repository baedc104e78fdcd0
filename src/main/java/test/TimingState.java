/*
 * Holds timing state for an emulator. scaleElapsed returns the milliseconds since the owner's
 * lastTimeMillis, capped at 1000 and multiplied by scale, and moves lastTimeMillis to the current
 * time.
 */
package test;

import android.os.SystemClock;

public class TimingState {
    public int count;
    public int index;
    public boolean active;
    public final Emulator owner;
    public int lastValue;
    public float total;

    public TimingState(Emulator owner) {
        this.owner = owner;
        this.count = 0;
        this.total = 0.0f;
        this.lastValue = 0;
        this.active = false;
    }

    public int scaleElapsed(float scale) {
        Emulator owner = this.owner;
        long now = SystemClock.uptimeMillis();
        long delta = now - owner.lastTimeMillis;
        // For example, 250 ms at scale 2.6 gives 650. A gap of 3000 ms is capped, giving 1000 ×
        // scale.
        int seconds = (int) (Math.min(delta, 1000L) * scale);
        owner.lastTimeMillis = now;
        return seconds;
    }
}
