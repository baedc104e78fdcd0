/*
 * Reacts to connection level events for one PrefSyncer. A low level cancels any pending reset.
 * Otherwise the condition state is evaluated, and if the gauge's active flag disagrees, a
 * ResetTask is scheduled on the OBD timer after 3000 ms.
 */
package app.fuel;

import signal.SignalLevel;
import signal.SignalListener;
import signal.ValueEvent;
import parameters.ByteStateRef;
import app.main.ObdStateMachine;

public final class StateListener implements SignalListener {
    public final PrefSyncer syncer;

    public StateListener(PrefSyncer prefSyncer) {
        this.syncer = prefSyncer;
    }

    public final void onStateChanged(SignalLevel level) {
        synchronized (this.syncer) {
            if (level.equals(SignalLevel.LOW)) {
                this.syncer.cancelPending();
            } else {
                boolean booleanValue = ((Boolean) this.syncer.state.evaluate()).booleanValue();
                if (((ByteStateRef) this.syncer.owner.cache).isActive() == booleanValue) {
                    this.syncer.cancelPending();
                } else {
                    // Schedule a delayed reset when the current state differs from the evaluated condition.
                    PrefSyncer prefSyncer = this.syncer;
                    // Schedules only when nothing is pending and this syncer is still the
                    // profile's current one, so a replaced syncer cannot start a reset.
                    if (prefSyncer.pendingTask == null && prefSyncer.equals(prefSyncer.owner.stateHolder)) {
                        PrefSyncer prefSyncer2 = this.syncer;
                        prefSyncer2.pendingTask = new ResetTask(prefSyncer2, booleanValue);
                        ObdStateMachine.obdTimer.schedule(this.syncer.pendingTask, 3000L);
                    }
                }
            }
        }
    }

    @Override // signal.SignalListener
    public final void onEvent(Object obj) {
        // The event value must be a SignalLevel, or the cast throws.
        onStateChanged((SignalLevel) ((ValueEvent) obj).value);
    }
}
