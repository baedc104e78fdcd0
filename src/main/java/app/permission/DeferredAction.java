package app.permission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.List;
import java.util.Map;

import backend.TransportBackendConfig;
import event.EncodedEvent;
import event.LogEventRecord;
import app.log.Logger2;
import net.melmeza.melmeza.activity.CrashReportingActivity;
import app.profile.ReportCallback;
import service.ServiceContext;
import storage.EventStorage;
import task.CompletionSource;
import app.ui.util.LayoutSettledListener;
import app.ui.util.UiUtils;

/**
 * Holds up to four untyped values whose meaning depends on kind; each branch of run casts them
 * back to that kind's types.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final Object arg;
    public final Object list;
    public final Object extra;
    /** 0 for PermissionRequestBuilder, 1 for ServiceContext, 2 for LayoutSettledListener, 3 for UserMetadata. */
    public final int kind;

    public DeferredAction(UserMetadata target, String firebaseInstallationId, Map userAttributes, List rolloutsState) {
        this.kind = 3;
        this.target = target;
        this.extra = firebaseInstallationId;
        this.arg = userAttributes;
        this.list = rolloutsState;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // Exceptions thrown here reach PermissionRequestBuilder.launchFragment, which
                    // reposts this action on the main handler.
                    PermissionRequestBuilder builder = (PermissionRequestBuilder) target;
                    FragmentManager fragmentManager = (FragmentManager) arg;
                    if (!fragmentManager.H) {
                        androidx.fragment.app.a_2 t = new androidx.fragment.app.a_2(fragmentManager);
                        PermissionRequestFragment fragment = (PermissionRequestFragment) list;
                        // The fragment is added under its tag before the request starts, so a
                        // later launch with the same tag finds it pending.
                        t.g(0, fragment, (String) extra, 1);
                        t.f();
                        Bundle args = builder.args;
                        // Muted requests skip the rationale and go straight to the system dialog.
                        if (args.getBoolean("muted")) {
                            Logger2.info(args.getString("log"));
                            fragment.launchSystemRequest(args);
                        } else {
                            PermissionRequestFragment.PermissionRationaleDialog.showRationale(fragment);
                        }
                    }
                    return;
                }
            case 1:
            {
                    var event = (LogEventRecord) arg;
                    String transportName = event.transportName;
                    var completionSource = (CompletionSource) list;
                    var encodedEvent = (EncodedEvent) extra;
                    ServiceContext ctx = (ServiceContext) target;
                    try {
                        var backend = ctx.handler.getBackend(transportName);
                        // An unknown transport completes the source with an
                        // IllegalArgumentException instead of throwing, so every path completes it
                        // exactly once.
                        if (backend == null) {
                            String message = "Transport backend '"
                                    + transportName
                                    + "' is not registered";
                            ServiceContext.logger.warning(message);
                            completionSource.complete(new IllegalArgumentException(message));
                        } else {
                            EncodedEvent encoded = ((TransportBackendConfig) backend).encode(encodedEvent);
                            ((EventStorage) ctx.listener).enqueue(new ReportCallback(
                                            ctx, event, encoded, 1));
                            completionSource.complete(null);
                        }
                    } catch (Exception e) {
                        ServiceContext.logger.warning(
                                "Error scheduling event " + e.getMessage());
                        completionSource.complete(e);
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
                        // Walks every ancestor; one pending layout request anywhere marks the tree
                        // dirty.
                        while (parent != null) {
                            dirty |= parent.isLayoutRequested();
                            parent = parent.getParent();
                        }
                        if (dirty) {
                            // Falls back to 4 when the activity's intent carries no orientation
                            // extra.
                            int orientation = activity.getIntent().getIntExtra("orientationExtra", 4);
                            // Switch the requested orientation, then restore the original one.
                            activity.setRequestedOrientation(UiUtils.getOrientation(activity) != 1 ? 1 : 0);
                            activity.setRequestedOrientation(orientation);
                        }
                        // The listener is removed even when nothing was dirty, so this check runs
                        // once; on a finishing activity it stays registered.
                        View view = ((View) list);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(
                                (LayoutSettledListener) extra);
                    }
                    return;
                }
            default:
                // Any kind other than 0 to 2 runs the metadata action; the UserMetadata
                // constructor uses kind 3.
                UserMetadata.c((UserMetadata) this.target, (String) this.extra, (Map) this.arg, (List) this.list);
                return;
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
