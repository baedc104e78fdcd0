package app.gauge;

import android.view.GestureDetector;

import java.lang.ref.WeakReference;

import app.gesture.GestureTapListener;
import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * A single detector shared by all gauges. It is built on class load with MapsHelper.app, so that
 * field must already be set.
 */
public final class HudGestureDetector extends GestureDetector {
    public final static HudGestureDetector INSTANCE;
    public final GestureTapListener handler;

    static {
        final MelmezaApp app = MapsHelper.app;
        final GestureTapListener handler = new GestureTapListener();
        // Starts with no target. GaugeView.onTouchEvent points it at the touched gauge.
        handler.target = new WeakReference<>(null);
        INSTANCE = new HudGestureDetector(app, handler);
    }

    public HudGestureDetector(final MelmezaApp melmezaApp, final GestureTapListener handler) {
        super(melmezaApp, handler);
        this.handler = handler;
    }
}
