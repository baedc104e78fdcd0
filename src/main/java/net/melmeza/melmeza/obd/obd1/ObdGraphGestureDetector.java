/*
 * Gesture detector for the graph that works with an enclosing ScrollView. While more than one
 * finger is down, the scroll view is asked not to intercept touches, so multi-finger gestures
 * reach the graph's scroll handler instead of scrolling the page. Every event is still passed on
 * to the parent detector.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.gesture.MultiTouchGestureDetector;

public final class ObdGraphGestureDetector
extends MultiTouchGestureDetector {
    public final ScrollView scrollView;

    public ObdGraphGestureDetector(Context context, ObdGraphScrollHandler obdGraphScrollHandler, ScrollView scrollView) {
        super(context, obdGraphScrollHandler);
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int n2 = motionEvent.getPointerCount();
        // Masking with 255 (ACTION_MASK) removes the pointer index bits, so 0 is ACTION_DOWN, 5
        // ACTION_POINTER_DOWN and 1 ACTION_UP.
        switch (motionEvent.getAction() & 255) {
            default: {
                return super.onTouchEvent(motionEvent);
            }
            case 0: 
            case 5: {
                // keep the scroll view from stealing multi-touch gestures
                if (n2 <= 1) return super.onTouchEvent(motionEvent);
                this.scrollView.requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(motionEvent);
            }
            case 1: 
        }
        // Only ACTION_UP reaches this line, and it hands touch interception back to the scroll
        // view.
        this.scrollView.requestDisallowInterceptTouchEvent(false);
        return super.onTouchEvent(motionEvent);
    }
}
