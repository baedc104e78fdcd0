/*
 * Adds interval bookkeeping and a shared range cursor to the three-sample cursor. Records fill
 * samples through the range cursor, and accumulate adds each positive gap between successive times
 * to the current sample's sum and count.
 */
package app.datalog;

import app.frame.FrameTemplate;

public abstract class TimedCursor extends SampleCursor {

    public final SampleCursor sharedCursor;
    public long lastTime;

    public TimedCursor(FrameTemplate plr) {
        super(plr);
        // The range cursor keeps this cursor as its owner, so its next call can stamp samples
        // here.
        this.sharedCursor = new SampleCursor(this);
    }

    @Override
    public void accumulate(int offsetBytes, long timestamp) {
        long now = timestamp + offsetBytes;
        long delta = interval(now, lastTime);
        // lastTime moves on even when the delta is dropped, so the next gap is measured from this
        // time.
        lastTime = now;
        if (delta > 0) {
            Sample snapshot = ((Sample[]) this.samples)[this.limit];
            // The delta is cast to int; for example, lastTime 1000 and now 1200 under
            // SlidingCursor add 200 and one to count.
            snapshot.sum += (int) delta;
            ++snapshot.count;
        }
    }

    public abstract long interval(long now, long lastTime);
}
