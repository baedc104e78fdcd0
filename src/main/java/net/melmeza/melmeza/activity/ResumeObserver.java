/*
 * A one-shot lifecycle observer that retries a datalog load on resume.
 */
package net.melmeza.melmeza.activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Registered by DatalogUpdateTask when a log finished loading while the datalog screen was not
 * resumed (its result was dropped): on the next resume it removes itself and loads the log again.
 */
public final class ResumeObserver implements DefaultLifecycleObserver {
    @Override
    public final void onResume(LifecycleOwner owner) {
        // It removes itself first so that later resumes do not load again. The owner must be a
        // DatalogActivity, or the cast fails.
        owner.getLifecycle().removeObserver(this);
        new DatalogRetryTask((DatalogActivity) owner, 1).run();
    }
}
