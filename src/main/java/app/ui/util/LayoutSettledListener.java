/*
 * A global layout listener that defers its work: instead of acting inside the layout pass, it
 * posts a DeferredAction to the main handler and passes itself along so that action can unregister
 * it.
 */
package app.ui.util;

import android.view.View;
import android.view.ViewTreeObserver;

import app.permission.DeferredAction;
import net.melmeza.melmeza.activity.CrashReportingActivity;

/**
 * Watches one view of an activity until its layout settles: on the next global layout it posts
 * the check (DeferredAction kind 2) that re-applies the requested orientation when a parent still
 * waits for a layout, then stops listening.
 */
public final class LayoutSettledListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CrashReportingActivity activity;
    public final View view;

    public LayoutSettledListener(CrashReportingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // The posted action runs after the current layout pass ends; until the listener is
        // removed, each further layout posts another action.
        AppUtils.mainHandler.post(new DeferredAction(this, this.activity, this.view, this, 2));
    }
}
