package app.fuel;

import java.util.TimerTask;

import state.AppState;

public final class ResetTask extends TimerTask {

    public final boolean fromTimer;
    public final ResultListener owner;

    @Override
    public final void run() {
        ResultListener listener;
        FuelGaugeProfile profile;
        synchronized (this.owner) {
            listener = this.owner;
            // Only the most recently scheduled task may act.
            if (this != listener.pendingTask) {
                return;
            }

            profile = null;
            // The field is cleared under the lock, so each scheduled task acts at most once.
            listener.pendingTask = null;
        }

        AppState appState = AppState.INSTANCE;
        if (appState != null) {
            // A timer run selects the owner's profile, and any other run selects null. Selection
            // happens outside the lock.
            appState.select(fromTimer ? listener.owner : profile, appState.current);
        }
    }

    public ResetTask(final ResultListener owner, final boolean fromTimer) {
        super();
        this.owner = owner;
        this.fromTimer = fromTimer;
    }
}
