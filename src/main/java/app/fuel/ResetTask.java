/*
 * A timer task that asks the app state to select a profile, unless a newer task has replaced it as
 * the owner's pending task.
 */
package app.fuel;

import java.util.TimerTask;

import app.state.AppState;

public final class ResetTask extends TimerTask {

    public final boolean fromTimer;
    public final PrefSyncer owner;

    @Override
    public final void run() {
        PrefSyncer listener;
        FuelGaugeProfile profile;
        // The check and the clearing share the owner's lock, so two tasks cannot both pass.
        synchronized (this.owner) {
            listener = this.owner;
            // Only the most recently scheduled task may act.
            if (this != listener.pendingTask) {
                return;
            }

            profile = null;
            listener.pendingTask = null;
        }

        AppState appState = AppState.instance;
        if (appState != null) {
            // A task started by the timer selects the owner's profile; otherwise the first
            // argument is null.
            appState.select(fromTimer ? listener.owner : profile, appState.profile);
        }
    }

    public ResetTask(final PrefSyncer owner, final boolean fromTimer) {
        super();
        this.owner = owner;
        this.fromTimer = fromTimer;
    }
}
