/*
 * A DispatchRunnable with code 16 that, after the base run, writes the name of the request's
 * current state into the TextView found by the binding's textId under its root view. The status
 * views post it to the main thread.
 */
package app.preferences.dialog;

import tasks.DispatchRunnable;

import android.view.View;
import android.widget.TextView;

import flow.internal.StatusBinding;

import state.StateRequest;

// update on main thread
public final class TextUpdater extends DispatchRunnable {
    public final StatusBinding view;

    public TextUpdater(StatusBinding fragment, StateRequest r) {
        super(16, fragment, r, false);
        this.view = fragment;
    }

    @Override
    public final void run() {
        // The base DispatchRunnable work runs first, and only then is the text set.
        super.run();

        int id = view.textId;
        String statusText = ((StateRequest) payload).snapshot.state.name();
        TextView field = (TextView) ((View) view.root).findViewById(id);

        // If findViewById finds no view, nothing is written; a null name is shown as "-".
        if (field != null) {
            field.setText((statusText == null) ? "-" : statusText);
        }
    }
}
