/*
 * Runnable whose kind, fixed by the constructor used, selects one of three jobs in run. Kind 0
 * steps a swipe settle frame by frame and reports a dismissal. Kind 1 reads an enter transition
 * callback from one of two operations. Kind 2 passes an event to a registry once. first and second
 * hold the objects for the job, and flag is its boolean state.
 */
package ui.swipe;

import viewsupport.ViewSupport;

import drag.DragHelper;

import android.view.View;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.t0_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;

import collection.IndexedMap;

import com.google.android.material.behavior.SwipeDismissBehavior;

import dismiss.DismissListener;

import java.util.WeakHashMap;

import checks.ParameterChecks;

public final class DeferredDismissTask implements Runnable {

    public final int kind;

    public final Object first;
    public final Object second;

    public boolean flag;

    public DeferredDismissTask(SwipeDismissBehavior behavior, View view, boolean isDismissed) {
        this.kind = 0;
        this.second = behavior;
        this.first = view;
        this.flag = isDismissed;
    }

    /**
     * Both arguments are required; a null one fails the parameter check before any field is set.
     */
    public DeferredDismissTask(v_2 registry, m_2 event) {
        this.kind = 2;
        ParameterChecks.checkNotNullParameter(registry, "registry");
        ParameterChecks.checkNotNullParameter(event, "event");
        this.first = registry;
        this.second = event;
    }

    public DeferredDismissTask(t0_2 operation, t0_2 firstOperation, boolean isPop, IndexedMap sharedElementFirstOutViews) {
        this.kind = 1;
        this.first = operation;
        this.second = firstOperation;
        this.flag = isPop;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.second;
                DragHelper dragHelper = behavior.a;
                // While settling continues, the task reposts itself for the next animation frame;
                // a dismissal reaches the listener only when settling stops, and only if flag was
                // set.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap viewMap = ViewSupport.viewMap;
                    ((View) this.first).postOnAnimation(this);
                } else {
                    if (this.flag) {
                        DismissListener listener = behavior.b;
                        if (listener != null) {
                            listener.onDismissed((View) this.first);
                        }
                    }
                }
                break;
            case 1:
                t0_2 operation = (t0_2) this.first;
                t0_2 firstOperation = (t0_2) this.second;
                o0_2 specialEffectsController = j0_2.a;
                // When flag is set, firstOperation's c is used; otherwise operation's c is used.
                if (this.flag) {
                    firstOperation.c.getEnterTransitionCallback();
                } else {
                    operation.c.getEnterTransitionCallback();
                }
                break;
            default:
                if (!this.flag) {
                    v_2 registry = (v_2) this.first;
                    registry.e((m_2) this.second);
                    // Marks the call done, so later runs of the same task do nothing.
                    this.flag = true;
                }
                break;
        }
    }
}
