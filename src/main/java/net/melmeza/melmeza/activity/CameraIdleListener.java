/*
 * Records the camera's offset from the position marker each time the map camera comes to rest.
 */
package net.melmeza.melmeza.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.melmeza.melmeza.gps.MapController;

/**
 * Keeps where the user left the camera of a datalog map: once the camera stops, offset holds the
 * camera target minus the position marker, and playback keeps the camera at that offset from the
 * track position.
 */
public final class CameraIdleListener implements GoogleMap.OnCameraIdleListener {
    public final MapController controller;
    /** A LatLng. */
    public Object offset = new LatLng(0.0, 0.0);

    public CameraIdleListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCameraIdle() {
        LatLng target = this.controller.map.getCameraPosition().target;
        LatLng marker = this.controller.centerMarker.getPosition();
        // The offset is a plain difference in degrees: target (10.5, 20.0) and marker (10.0, 20.0)
        // give offset (0.5, 0.0). The starting offset of (0, 0) keeps the camera on the marker.
        this.offset = new LatLng(target.latitude - marker.latitude, target.longitude - marker.longitude);
    }
}
