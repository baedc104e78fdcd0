/*
 * A Runnable that hides a marquee view once a deadline has passed, and posts itself again while
 * the deadline still lies ahead.
 */
package marquee;

import android.view.View;

import net.melmeza.melmeza.gui.layout.text.extended.DelayedMarqueeTextView;

/**
 * A delayed task held by a DelayedMarqueeTextView (its marqueeDelay). Kind 0 hides the view at
 * fireTime. Moving fireTime later postpones it: the task then posts itself again for the time
 * that is left, so one task serves repeated requests.
 */
public final class MarqueeDelayHelper implements Runnable {
    public final DelayedMarqueeTextView view;
    public final int kind;
    public long fireTime;

    public MarqueeDelayHelper(DelayedMarqueeTextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // With fireTime 500 ms ahead, the task reposts itself for 500 ms. If fireTime was pushed
        // further on in the meantime, the next run reposts for whatever time remains.
        long left = this.fireTime - System.currentTimeMillis();
        if (left > 0) {
            this.view.postDelayed(this, left);
            return;
        }
        // Done: the view gets a new task on the next request.
        this.view.marqueeDelay = null;
        // Only a visible view is changed, so a view that is already GONE stays GONE.
        if (this.view.getVisibility() == View.VISIBLE) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }
}
