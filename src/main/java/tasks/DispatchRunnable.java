/*
 * Posted to the main thread to write a state request's message into one view of a status binding.
 * The view is looked up by id in the binding's root each time it runs.
 */
package tasks;

import android.view.View;
import android.widget.TextView;

import flow.internal.StatusBinding;

import state.StateRequest;

/**
 * A view update posted to the main thread; kind picks it. Kind 16: the request view of a status
 * binding (target) shows the message of the state request (payload), or "-" without one.
 */
public class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    public DispatchRunnable(int kind, Object target, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public void run() {
        StatusBinding binding = (StatusBinding) this.target;
        TextView requestView = (TextView) ((View) binding.root).findViewById(binding.requestId);
        // findViewById returns null when the root has no view with requestId, and then nothing is
        // shown.
        if (requestView != null) {
            String message = ((StateRequest) this.payload).snapshot.message;
            // A state request with a null message shows "-". The payload must be a StateRequest,
            // or the cast throws.
            requestView.setText(message == null ? "-" : message);
        }
    }
}
