/*
 * A Runnable that carries four untyped values and a kind code, and casts them on run to perform
 * one deferred step. Kind 0 adds a PermissionRequestFragment to its fragment manager, then starts
 * either the system prompt or the rationale dialog. Kind 2 toggles an activity's requested
 * orientation when any ancestor of a view still has a layout pending, then detaches a global
 * layout listener. Any other kind does nothing. PermissionRequestBuilder.launchFragment runs it at
 * once and reposts it to the main handler if it throws IllegalStateException.
 */
package app.permission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.FragmentManager;

import app.log.Logger2;
import net.melmeza.melmeza.activity.CrashReportingActivity;
import app.ui.util.LayoutSettledListener;
import app.ui.util.UiUtils;

public final class DeferredAction implements Runnable {
    public final Object target;
    public final Object arg;
    public final Object list;
    public final Object extra;
    /** 0 for PermissionRequestBuilder, 2 for LayoutSettledListener. */
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    PermissionRequestBuilder builder = (PermissionRequestBuilder) target;
                    FragmentManager fragmentManager = (FragmentManager) arg;
                    // On a destroyed manager, a reposted run does nothing, so the fragment is
                    // never added and no result is broadcast.
                    if (!fragmentManager.isDestroyed()) {
                        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
                        PermissionRequestFragment fragment = (PermissionRequestFragment) list;
                        t.add(fragment, (String) extra);
                        // commitNow adds the fragment synchronously, so it is attached before the
                        // prompt or dialog below uses it. When the state is already saved this
                        // throws IllegalStateException, which the builder catches to retry later.
                        t.commitNow();
                        Bundle args = builder.args;
                        // "muted" was written by PermissionRequestFragment.setArguments when the
                        // fragment received these arguments, so a muted request goes straight to
                        // the system prompt without the rationale.
                        if (args.getBoolean("muted")) {
                            Logger2.info(args.getString("log"));
                            fragment.launchSystemRequest(args);
                        } else {
                            PermissionRequestFragment.PermissionRationaleDialog.showRationale(fragment);
                        }
                    }
                    return;
                }
            case 2:
                {
                    LayoutSettledListener listener = (LayoutSettledListener) target;
                    CrashReportingActivity activity = (CrashReportingActivity) arg;
                    if (!activity.isFinishing()) {
                        ViewParent parent = listener.view.getParent();
                        boolean dirty = false;
                        // Walks every ancestor up to the root; dirty becomes true if at least one
                        // of them has a layout request outstanding.
                        while (parent != null) {
                            dirty |= parent.isLayoutRequested();
                            parent = parent.getParent();
                        }
                        if (dirty) {
                            // 4 is used when the intent has no such extra.
                            int orientation = activity.getIntent().getIntExtra("orientationExtra", 4);
                            // Switch the requested orientation, then restore the original one.
                            activity.setRequestedOrientation(UiUtils.getOrientation(activity) != 1 ? 1 : 0);
                            activity.setRequestedOrientation(orientation);
                        }
                        View view = ((View) list);
                        // The listener is detached whether or not the orientation was toggled, so
                        // this check does not repeat on later layout passes.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(
                                (LayoutSettledListener) extra);
                    }
                    return;
                }
            default:
        }
    }

    public DeferredAction(Object target, Object arg, Object list, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.list = list;
        this.extra = extra;
    }
}
