/*
 * Declares the single callback that receives a ready GoogleMap.
 */
package mapview;

import com.google.android.gms.maps.GoogleMap;

/** Receives the map once it is ready. */
public interface MapCallback {
    void onMapReady(GoogleMap map);
}
