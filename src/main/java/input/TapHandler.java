/*
 * Base for tap receivers: the dispatcher keeps its tap timing in the two public fields, and
 * subclasses react in onTap.
 */
package input;

/**
 * Receives taps from DispatchingTouchListener (its default kind), which keeps the time of the
 * last tap here and tells whether this tap followed another within 300 ms.
 */
public abstract class TapHandler {
    /** Time of the last tap, in ms since the epoch. */
    public long lastTapTime;
    /** True while handling a tap that came soon after the previous one. */
    public boolean recentTap;

    public abstract void onTap();
}
