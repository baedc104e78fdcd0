/*
 * One layout-change listener serving five kinds of target, chosen by identity, with retObject cast
 * to the matching type in each case. For identity 0, GaugeScreenController redraws whenever its
 * list content relays out. For 1, a carousel task is posted when the bounds move. For 2, a view is
 * given the swapped size. For 3, a map camera is refit to the visible polylines. For 4, a panel
 * value is recomputed from the new width. Any other identity marks a color picker as having a
 * pending layout.
 */
package app.gauge;

import android.os.RemoteException;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.connection.DispatchTask;
import com.google.android.gms.maps.model.Polyline;
import app.notification.DelayedRunnable;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import net.melmeza.melmeza.gps.CameraBoundsAnimator;
import net.melmeza.melmeza.gps.MapController;
import net.melmeza.melmeza.obd.obd1.Obd1ConfigFragment;
import net.melmeza.melmeza.obd.obd1.Obd1SensorPanel;
import net.melmeza.melmeza.preferences.ColorPickerDialogFragment;

/**
 * Layout change listener dispatching to one of several targets, selected by its identity.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {

    /**
     * Each case casts retObject without a check, so identity must match the object's type or a
     * ClassCastException follows.
     */
    public final int identity;
    public final Object retObject;

    public LayoutChangeHandler(final Object o, final int identity) {
        this.identity = identity;
        this.retObject = o;
    }

    public final @Override void onLayoutChange(final View v, final int left, final int top, final int right,
                                               final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        switch (identity) {
            // The surface is redrawn so gauges track their new positions.
            case 0: ((GaugeScreenController) retObject).requestRender(); return;

            case 1: {
                final CarouselLayoutManager lm = (CarouselLayoutManager) retObject;
                // All four edges are compared, so a relayout with unchanged bounds posts nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v.post(new DelayedRunnable(lm, 28));
                }
            } return;

            case 2: {
                /* Apply the new bounds to the target view with width and height swapped. */
                final View target = (View) retObject;
                final ViewGroup.LayoutParams lp = target.getLayoutParams();
                // For example, left 0, right 300, top 0, bottom 100 gives a width of 100 and a
                // height of 300.
                lp.width = bottom - top;
                lp.height = right - left;
                target.setTag(Boolean.TRUE);
            } return;

            case 3: {
                final MapController mc = (MapController) retObject;
                /* Only refit the camera while idle and after the position has changed. */
                if (mc.owner == null && !mc.cameraController.animating) {
                    final CameraPosition current = mc.map.getCameraPosition();
                    // The camera is refit only when the current position differs from the one
                    // stored in the controller; updateBounds is given the current position first.
                    if (!current.equals(mc.cameraController.cameraPosition)) {
                        CameraBoundsAnimator.updateBounds(mc.cameraController, current);

                        final ArrayList<List<LatLng>> latLngs = new ArrayList<>();
                        for (final Polyline m : (ArrayList<Polyline>) mc.markers) {
                            final Polyline delegate = m;
                            final boolean visible;
                            try {
                                // A failed call of the map service stays unchecked.
                                visible = delegate.isVisible();
                            } catch (final RuntimeRemoteException e) {
                                throw e;
                            }
                            // Only visible polylines contribute points, so hidden lines do not
                            // widen the fit.
                            if (visible) {
                                final List points;
                                try {
                                    points = delegate.getPoints();
                                } catch (final RuntimeRemoteException e) {
                                    throw e;
                                }
                                latLngs.add(points);
                            }
                        }
                        // With no visible lines, onBoundsChanged is skipped and the camera keeps
                        // its fit.
                        if (!latLngs.isEmpty()) {
                            mc.cameraController.onBoundsChanged(latLngs);
                        }
                    }
                }
            } return;

            case 4: {
                final Obd1SensorPanel holder = (Obd1SensorPanel) retObject;
                final int width = right - left;
                // Only a width change triggers this; a change in height alone is ignored.
                if (oldRight - oldLeft != width) {
                    final Obd1ConfigFragment c1 = (Obd1ConfigFragment) holder.owner;
                    // Half of the width left after 48dp. For example, at a density of 2, a width
                    // of 400px gives (400 - 96) / 2 = 152, with integer division dropping any odd
                    // pixel.
                    c1.mode = (width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F,
                            c1.getResources().getDisplayMetrics())) / 2;
                    // Posted so the task runs after the current layout pass finishes.
                    v.post(new DispatchTask(5, holder, v));
                }
            } return;
            default:
                final ColorPickerDialogFragment p = (ColorPickerDialogFragment) retObject;
                // Overwritten on every layout change, so it becomes false again when the bounds
                // stay the same.
                p.pendingLayout =
                        left != oldLeft ||
                                top != oldTop ||
                                right != oldRight ||
                                bottom != oldBottom;
        }
    }
}
