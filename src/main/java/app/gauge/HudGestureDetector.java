package app.gauge;

import android.view.GestureDetector;

import java.lang.ref.WeakReference;

import android.content.Context;

import app.gesture.GestureTapListener;
import app.ui.util.AppUtils;

/**
 * A single detector shared by all gauges. It is built on class load with the application context
 * (AppUtils.appContext), so that must already be set.
 */
public final class HudGestureDetector extends GestureDetector {
    public final static HudGestureDetector INSTANCE;
    public final GestureTapListener handler;

    static {
        final Context app = AppUtils.appContext;
        final GestureTapListener handler = new GestureTapListener();
        // Starts with no target. GaugeView.onTouchEvent points it at the touched gauge.
        handler.target = new WeakReference<>(null);
        INSTANCE = new HudGestureDetector(app, handler);
    }

    public HudGestureDetector(final Context context, final GestureTapListener handler) {
        super(context, handler);
        this.handler = handler;
    }
}
