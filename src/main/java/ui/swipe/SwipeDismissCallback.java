/*
 * Drag callback for swipe-to-dismiss that tracks one pointer at a time. It keeps the child on its
 * row and within one width of its start on the allowed sides, and fades it with distance. On
 * release it settles the child either back to its start or one width away. A settle in progress is
 * driven by a DeferredDismissTask posted on animation frames, which reports the dismissal when
 * done. Drag state changes pause or resume the target's token through MultiRoleHolder.
 */
package ui.swipe;

import flags.ArrayAppender;

import viewsupport.ViewSupport;

import app.dispatch.MultiRoleHolder;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import dismiss.DismissListener;

import java.util.WeakHashMap;

/**
 * Drag callback for swipe-to-dismiss behavior.
 */
public final class SwipeDismissCallback extends ArrayAppender {

    public final SwipeDismissBehavior behavior;
    public int originalLeft;
    public int activePointerId;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        // -1 means no pointer is tracked, so the next capture may use any pointer.
        activePointerId = -1;
    }

    @Override
    public final void onViewCaptured(View child, int activePointerId) {
        this.activePointerId = activePointerId;
        // originalLeft is the base for clamping, fading and the release decision.
        originalLeft = child.getLeft();
        ViewParent parent = child.getParent();
        if (parent != null) {
            // d is true only for the duration of the parent call.
            behavior.d = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.d = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        DismissListener listener = behavior.b;
        if (listener != null) {
            bottombar.DismissTarget dismissTarget = (bottombar.DismissTarget) listener.target;
            switch (state) {
                case 0: // idle
                    MultiRoleHolder.getLazyInstance().resume(dismissTarget.token);
                    break;
                case 1: // dragging
                case 2: // settling
                    MultiRoleHolder.getLazyInstance().pause(dismissTarget.token);
                    break;
            }
        }
    }

    @Override
    public final boolean tryCaptureView(View child, int activePointerId) {
        // A capture is accepted only when no pointer is tracked or it is the tracked one, and only
        // if behavior.v accepts the child.
        return (this.activePointerId == -1 || this.activePointerId == activePointerId)
                && behavior.v(child);
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top) {
        float startAlphaSwipeDistance = child.getWidth() * behavior.f;
        float endAlphaSwipeDistance = child.getWidth() * behavior.r;
        float distance = Math.abs(left - originalLeft);
        // Example: width 200, f 0.1 and r 0.6 give 20 and 120; a distance of 70 gives fraction 0.5
        // and alpha 0.5.
        if (distance <= startAlphaSwipeDistance) {
            child.setAlpha(1f);
        } else if (distance >= endAlphaSwipeDistance) {
            child.setAlpha(0f);
        } else {
            float fraction = (distance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance);
            child.setAlpha(Math.min(Math.max(0f, 1f - fraction), 1f));
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        WeakHashMap viewMap = ViewSupport.viewMap;
        boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int min;
        int max;
        // swipe direction: 0 start to end, 1 end to start, 2 any
        switch (behavior.e) {
            default:
            case 2:
                min = originalLeft - child.getWidth();
                max = originalLeft + child.getWidth();
                break;
            case 0:
                if (isRtl) {
                    min = originalLeft - child.getWidth();
                    max = originalLeft;
                } else {
                    min = originalLeft;
                    max = originalLeft + child.getWidth();
                }
                break;
            case 1:
                if (isRtl) {
                    min = originalLeft;
                    max = originalLeft + child.getWidth();
                } else {
                    min = originalLeft - child.getWidth();
                    max = originalLeft;
                }
                break;
        }
        // Example: left to right with direction 0, originalLeft 0 and width 200 allow 0 to 200, so
        // left -50 becomes 0.
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        // Returning the current top keeps the drag horizontal only.
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        int targetLeft;
        boolean dismiss = false;

        // Clearing the pointer lets the next touch capture the view.
        activePointerId = -1;
        // A fling of any speed decides by direction alone: direction 2 dismisses any fling, and a
        // value outside 0 to 2 never does.
        if (xvel != 0f) {
            WeakHashMap viewMap = ViewSupport.viewMap;
            boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            switch (behavior.e) {
                case 2: // any direction
                    dismiss = true;
                    break;
                case 0: // start to end
                    dismiss = isRtl ? xvel < 0f : xvel > 0f;
                    break;
                case 1: // end to start
                    dismiss = isRtl ? xvel > 0f : xvel < 0f;
                    break;
            }
        } else {
            int distance = child.getLeft() - originalLeft;
            // Without a fling, moving at least half the width dismisses; width 200 gives a
            // threshold of 100.
            int thresholdDistance = Math.round(child.getWidth() * 0.5f);
            dismiss = Math.abs(distance) >= thresholdDistance;
        }
        if (dismiss) {
            // A leftward fling wins over position; otherwise the view leaves on the side where it
            // already sits.
            if (xvel < 0f || child.getLeft() < originalLeft) {
                targetLeft = originalLeft - child.getWidth();
            } else {
                targetLeft = originalLeft + child.getWidth();
            }
        } else {
            targetLeft = originalLeft;
        }

        // When settling starts, the task keeps it going frame by frame and reports a dismissal at
        // the end; otherwise any dismissal is reported at once.
        if (behavior.a.settleCapturedViewAt(targetLeft, child.getTop())) {
            DeferredDismissTask task = new DeferredDismissTask(behavior, child, dismiss);
            WeakHashMap viewMap = ViewSupport.viewMap;
            child.postOnAnimation(task);
        } else {
            if (dismiss) {
                DismissListener listener = behavior.b;
                if (listener != null) {
                    listener.onDismissed(child);
                }
            }
        }
    }
}
