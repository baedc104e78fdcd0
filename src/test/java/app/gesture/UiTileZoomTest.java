/*
 * Starts the main screen, takes the first tile of the left gauge pane, and sends it synthetic
 * double taps. The tile's tag is the sign of the zoom: non-null while zoomed, null once restored.
 * Two seconds of looper time pass after each zoom so its animation can end before the next check
 * or tap.
 */
package app.gesture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ui.MainDemoScreenTest;
import app.gauge.GaugeView;
import app.gauge.LeftGaugePane;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.host.AppHost;

/**
 * Zooming one gauge tile (job 7): a double tap on a tile goes through the shared gesture detector
 * to MainGauges.animateTile, which zooms the tile; a second double tap restores it.
 */
@RunWith(RobolectricTestRunner.class)
public class UiTileZoomTest {

    @Test
    public void doubleTapZoomsATileAndASecondOneRestoresIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Called before the activity starts.
        MainDemoScreenTest.skipHintTour(app);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time runs the start-up work, so the pane and its tiles exist before
        // they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GaugeView tile = (GaugeView) ((ViewGroup) activity.findViewById(LeftGaugePane.DEFAULT_STYLE)).getChildAt(0);

        doubleTap(tile);
        // animateTile keeps the zoom's animations as the tile's tag while it is zoomed
        assertNotNull(tile.getTag());

        // Two seconds let the zoom animation finish and keep the next pair of taps far from the
        // first pair, so that it counts as a new double tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        doubleTap(tile);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(tile.getTag());
    }

    private static void doubleTap(GaugeView tile) {
        // The taps land in the tile's centre, which is half its laid-out width and height.
        float x = tile.getWidth() / 2f;
        float y = tile.getHeight() / 2f;
        // The event times start from the uptime clock that the shadowed looper and the gesture
        // detector read.
        long t = SystemClock.uptimeMillis();
        // Two 50 ms presses start 100 ms apart, well inside Android's default double-tap timeout
        // of 300 ms, so the detector reports a double tap.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
    }
}
