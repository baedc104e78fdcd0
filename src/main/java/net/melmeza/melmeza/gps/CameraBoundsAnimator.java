/*
 * Moves a Google map camera so it frames a set of points. Regions are stored as four doubles:
 * centre latitude, centre longitude, half latitude span and half longitude span. onBoundsChanged
 * computes a padded region and, if it differs from currentRegion, records it as the target and
 * posts a callback to the main thread once. While the animator runs, onAnimationStart snapshots
 * start and end, and onAnimationUpdate interpolates currentRegion and moves the camera.
 * onAnimationEnd restarts if the target changed meanwhile. updateBounds resets currentRegion from
 * what the map actually shows.
 */
package net.melmeza.melmeza.gps;

import app.ui.util.AppUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tasks.Callback;

/**
 * Animates the map camera towards the bounds of a set of points
 */
public final class CameraBoundsAnimator extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {

    public final MapController owner;
    /**
     * currentRegion is the region last applied to the camera. It is read and written under this
     * object's monitor by the bounds and animation methods.
     */
    public final double[] currentRegion;
    public final double[] startRegion;
    /**
     * targetRegion is the latest requested region. It is replaced by reference, so it can change
     * while an animation is still heading for endRegion.
     */
    public double[] targetRegion;
    /**
     * endRegion is the target snapshot taken in onAnimationStart. Later requests don't redirect a
     * running animation.
     */
    public double[] endRegion;
    public final float minRegionSize;
    public final float padding;
    public final int startIndex;
    /**
     * pending is true from the moment a start callback is posted until onAnimationEnd. While it is
     * true, new requests only replace targetRegion.
     */
    public boolean pending;
    public boolean animating;
    public CameraPosition cameraPosition;

    public CameraBoundsAnimator(MapController mapController, boolean animateSize, float padding,
            float minRegionSize) {
        this.owner = mapController;
        this.currentRegion = new double[]{0, 0, 0, 0};
        this.startRegion = new double[]{0, 0, 0, 0};
        this.targetRegion = new double[]{0, 0, 0, 0};
        this.endRegion = new double[]{0, 0, 0, 0};

        // Only zero is rejected. The value then acts as the lower bound for both half spans in
        // computeBounds.
        if (minRegionSize == 0) {
            throw new IllegalArgumentException("min region size must be > 0");
        }

        // animateSize=true interpolates only indices 2 and 3, the half spans, and the centre jumps
        // directly. false interpolates all four values.
        this.startIndex = animateSize ? 2 : 0;
        this.padding = padding;
        this.minRegionSize = minRegionSize;
    }

    /**
     * Passing padding 0 stores the visible region itself, floored by minRegionSize. Later
     * comparisons in onBoundsChanged and onAnimationEnd are then made against what the camera
     * really shows.
     */
    public static void updateBounds(CameraBoundsAnimator boundsAnimator, CameraPosition cameraPosition) {
        boundsAnimator.cameraPosition = cameraPosition;

        GoogleMap mapHandle = boundsAnimator.owner.map;
        VisibleRegion bounds = mapHandle.getProjection().getVisibleRegion();

        List<LatLng> boundsList = Arrays.asList(bounds.nearLeft, bounds.nearRight, bounds.farLeft, bounds.farRight);
        ArrayList<List<LatLng>> pinBounds = new ArrayList<>(0x01);
        pinBounds.add(boundsList);
        double[] result = boundsAnimator.computeBounds(pinBounds, 0.0F);
        System.arraycopy(result, 0x00, boundsAnimator.currentRegion, 0x00, 0x04);
    }

    /**
     * Determines the smallest region that contains all points
     *
     * @param points  {@link List} of {@link List} holding {@link LatLng} points
     * @param padding increase bounds outside {@code points} by padding percentage
     * @return [centerX, centerY, halfWidth, halfHeight]
     */
    public final double[] computeBounds(ArrayList<List<LatLng>> points, float padding) {
        // With no points, the extremes stay at ±MAX_VALUE. The centre becomes 0,0, and each half
        // span is MAX_VALUE times (1+padding), which is infinite for any positive padding.
        double minLat = Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double maxLng = -Double.MAX_VALUE;
        for (List<LatLng> pinBounds : points) {
            for (LatLng point : pinBounds) {
                if (minLat > point.latitude) {
                    minLat = point.latitude;
                }
                if (minLng > point.longitude) {
                    minLng = point.longitude;
                }
                if (maxLat < point.latitude) {
                    maxLat = point.latitude;
                }
                if (maxLng < point.longitude) {
                    maxLng = point.longitude;
                }
            }
        }

        double centerX = (minLat + maxLat) / 2.0f;
        double centerY = (minLng + maxLng) / 2.0f;
        // For example, latitudes 10 and 12 and longitudes 20 and 24 with padding 0.1 give centre
        // (11, 22) and half spans 1.1 and 2.2. Each half span is then raised to at least
        // minRegionSize.
        double width = Math.abs(centerX - maxLat) * (1.0f + padding);
        double height = Math.abs(centerY - maxLng) * (1.0f + padding);

        return new double[]{
                centerX,
                centerY,
                Math.max(width, minRegionSize),
                Math.max(height, minRegionSize)
        };
    }

    /**
     * Start bounds animation
     *
     * @param points {@link List} of {@link List} holding {@link LatLng} points
     */
    public final void onBoundsChanged(ArrayList<List<LatLng>> points) {
        // This uses the padding field, unlike updateBounds, which passes 0.
        double[] newRegion = computeBounds(points, padding);

        // With startIndex 2 the center is copied in directly, and a change in center or
        // half-size starts an animation.
        boolean equal = true;
        // synchronize access to the current region
        synchronized (this) {
            int initialValue = 0;
            // With startIndex 0, nothing is copied here, and the loop below compares all four
            // values.
            if (startIndex != initialValue) {
                if (Double.compare(newRegion[0], currentRegion[0]) != 0
                        || Double.compare(newRegion[1], currentRegion[1]) != 0) {
                    equal = false;
                }
                currentRegion[0] = newRegion[0];
                currentRegion[1] = newRegion[1];
            }
            for (int i = startIndex; i < 4; i++) {
                if (Double.compare(newRegion[i], currentRegion[i]) != 0) {
                    equal = false;
                    break;
                }
            }
        }
        if (!equal) {
            startAnimation(newRegion);
        }
    }

    /**
     * Start animation of camera bounds
     *
     * @param targetRegion region to animate to
     */
    public final synchronized void startAnimation(double[] targetRegion) {
        this.targetRegion = targetRegion;
        // pending collapses a burst of requests into one main-thread post. The last targetRegion
        // wins.
        if (!pending) {
            pending = true;
            AppUtils.runOnMainThread(new Callback(this, 6));
        }
    }

    /**
     * Update camera position
     */
    public final void moveCamera() {
        LatLng southwest;
        LatLng northeast;
        synchronized (this) {
            // The corners are the centre minus and plus the half spans. For centre (11, 22) and
            // half spans (1.1, 2.2), they are (9.9, 19.8) and (12.1, 24.2).
            southwest = new LatLng(currentRegion[0] - currentRegion[2], currentRegion[1] - currentRegion[3]);
            northeast = new LatLng(currentRegion[0] + currentRegion[2], currentRegion[1] + currentRegion[3]);
        }

        try {
            GoogleMap googleMap = owner.map;
            // A new builder starts empty, so the two corners alone define the bounds.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(southwest);
            builder.include(northeast);
            // A bounds padding of 0 is used here, because computeBounds has already added the
            // padding.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        } catch (IllegalStateException | IllegalArgumentException ignored) {
        }
    }

    @Override
    public final synchronized void onAnimationEnd(Animator animation) {
        pending = false;
        animating = false;
        boolean restart = false;
        // The restart check covers only the animated indices, so a centre that was copied directly
        // never triggers a restart.
        for (int i = startIndex; i < 4; i++) {
            if (Double.compare(currentRegion[i], targetRegion[i]) != 0) {
                restart = true;
                break;
            }
        }

        if (restart) {
            // pending was cleared just above, so this call posts a new start callback. The monitor
            // is already held and is re-entered.
            startAnimation(targetRegion);
        }

        cameraPosition = owner.map.getCameraPosition();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        animating = true;
        synchronized (this) {
            // Only the animated indices are snapshotted. endRegion shares the targetRegion array
            // as it stands at this moment.
            System.arraycopy(currentRegion, startIndex, startRegion, startIndex,
                    4 - startIndex);
            endRegion = targetRegion;
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        synchronized (this) {
            for (int i = startIndex; i < 4; i++) {
                // This is linear interpolation on the animator's fraction. A half span going from
                // 1.0 to 2.0 at fraction 0.25 becomes 1.25.
                currentRegion[i] = startRegion[i]
                        + (endRegion[i] - startRegion[i]) * fraction;
            }
        }
        // The camera is moved outside the lock, and moveCamera takes its own short lock to read
        // the corners.
        moveCamera();
    }
}
