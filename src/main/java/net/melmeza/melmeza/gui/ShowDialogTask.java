/*
 * Carries a dialog, tag and forceReplace flag to the main thread and there adds a
 * DialogLifecycleObserver for them to the activity's lifecycle. Running on the main thread matters
 * because a LifecycleRegistry accepts observers only there.
 */
package net.melmeza.melmeza.gui;

import androidx.fragment.app.FragmentActivity;

/**
 * Posted to the main thread when a dialog could not be shown yet: it registers a
 * {@link DialogLifecycleObserver} that retries the show on the activity's next lifecycle event.
 */
final class ShowDialogTask implements Runnable {
    public final BaseDialog dialog;
    public final FragmentActivity activity;
    public final String tag;
    public final boolean forceReplace;

    ShowDialogTask(final BaseDialog dialog, final FragmentActivity activity, final String tag, final boolean forceReplace) {
        this.dialog = dialog;
        this.activity = activity;
        this.tag = tag;
        this.forceReplace = forceReplace;
    }

    @Override
    public final void run() {
        // A new observer is made on each run; the activity is used only for its lifecycle.
        this.activity.getLifecycle().addObserver(new DialogLifecycleObserver(this.dialog, this.tag, this.forceReplace));
    }
}
