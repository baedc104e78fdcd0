package parameters;

import app.clock.ClockTick;
import app.listeners.Units;
import app.state.Priority;
import app.state.StateEvent;
import app.state.StateListener;

import android.content.Context;

/**
 * The type Timed parameter.
 */
public abstract class TimedParameter extends NumberParameter implements StateListener {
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
    public TimedParameter(final CollectionView parent, final Context context, final ClockTick event, final Priority priority, final int resId) {
        // Starts at 0L with no unit scale. A persisted value replaces it in NumberParameter.
        super(parent, context, 2131951864, resId, 0L, Units.emptyUnitScale);
        highPriority = priority == Priority.HIGH;
        startTime = event.time;
    }

    @Override
    public final synchronized void onUpdate(final ClockTick event) {
        // Resets to zero, with timing restarting from the new tick.
        startTime = event.time;
        accumulated = 0;
        setValue(0L);
    }

    @Override
    public final void onState(final Object state) {
        applyState((StateEvent) state);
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
    public final synchronized void accumulate(final ClockTick event) {
        // Only a high-priority phase accumulates; otherwise the reported time stays frozen.
        if (highPriority) {
            // This assignment overwrites rather than adds. For example, startTime 1000 and a tick
            // at 4500 give 3500.
            accumulated = event.time - startTime;
            notifyChanged2();
        }
    }

    /**
     * Apply state.
     *
     * @param event the event
     */
    public final synchronized void applyState(final StateEvent event) {
        highPriority = (event.priority == Priority.HIGH);
        startTime = ((ClockTick) event.tick).time;
        // Folds the running span into value before startTime moves, so time already counted
        // survives the state change.
        value = ((Long) (value)) + accumulated;
        accumulated = 0;
    }
}
