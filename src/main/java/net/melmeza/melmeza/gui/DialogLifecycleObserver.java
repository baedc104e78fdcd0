/*
 * Retries showing a dialog on each lifecycle event of the activity until tryShowDialog succeeds,
 * then unregisters itself. tryShowDialog succeeds once the activity is at least CREATED. flag is
 * passed through as forceReplace.
 */
package net.melmeza.melmeza.gui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class DialogLifecycleObserver implements LifecycleEventObserver {

    public final BaseDialog dialog;
    public final String tag;
    public final boolean flag;

    public DialogLifecycleObserver(final BaseDialog dialog, final String tag, final boolean flag) {
        this.dialog = dialog;
        this.tag = tag;
        this.flag = flag;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner owner, final Lifecycle.Event event) {
        final FragmentActivity activity = (FragmentActivity)owner;
        // Events are skipped while the activity is finishing, but the observer stays registered.
        if (!activity.isFinishing()) {
            if (this.dialog.tryShowDialog(activity, this.tag, this.flag)) {
                owner.getLifecycle().removeObserver(this);
            }
        }
    }
}
