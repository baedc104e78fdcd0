package parameters;

import app.listeners.Units;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import timing.Timestamp;

import android.content.Context;

/**
 * The type Timed parameter.
 */
public abstract class TimedParameter extends NumberParameter implements SignalListener {
    /**
     * The Start time.
     */
    public long startTime;
    /**
     * The Accumulated.
     */
    public long accumulated;
    /**
     * The High priority.
     */
    public boolean highPriority;

    /**
     * Instantiates a new Timed parameter.
     *
     * @param parent the parent
     * @param context    the context
     * @param event      the event
     * @param priority   the priority
     * @param resId      the res id
     */
    public TimedParameter(final CollectionView parent, final Context context, final Timestamp event, final SignalLevel priority, final int resId) {
        // Starts at 0L with no unit scale. A persisted value replaces it in NumberParameter.
        super(parent, context, 2131951864, resId, 0L, Units.emptyUnitScale);
        highPriority = priority == SignalLevel.HIGH;
        startTime = event.nanos;
    }

    @Override
    public final synchronized void onUpdate(final Timestamp event) {
        // Resets to zero, with timing restarting from the new tick.
        startTime = event.nanos;
        accumulated = 0;
        setValue(0L);
    }

    @Override
    public final void onEvent(final Object state) {
        applyState((LevelEvent) state);
    }

    @Override
    public final synchronized Long getValue() {
        // The reported time is the committed value plus the span still running since startTime.
        return (((Long) (value)) + accumulated);
    }

    /**
     * Accumulate.
     *
     * @param event the event
     */
    public final synchronized void accumulate(final Timestamp event) {
        // Only a high-priority phase accumulates; otherwise the reported time stays frozen.
        if (highPriority) {
            // This assignment overwrites rather than adds. For example, startTime 1000 and a tick
            // at 4500 give 3500.
            accumulated = event.nanos - startTime;
            notifyChanged2();
        }
    }

    /**
     * Apply state.
     *
     * @param event the event
     */
    public final synchronized void applyState(final LevelEvent event) {
        highPriority = (event.value == SignalLevel.HIGH);
        startTime = event.time.nanos;
        // Folds the running span into value before startTime moves, so time already counted
        // survives the state change.
        value = ((Long) (value)) + accumulated;
        accumulated = 0;
    }
}
