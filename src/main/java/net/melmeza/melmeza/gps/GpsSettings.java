package net.melmeza.melmeza.gps;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

/**
 * enabled is read once, when the controller is constructed. The maps SDK sets it when it has
 * loaded the latest renderer.
 */
public final class GpsSettings implements OnMapsSdkInitializedCallback {
    public boolean enabled;

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        this.enabled = renderer == MapsInitializer.Renderer.LATEST;
    }
}
