/*
 * A marker that also carries a map position, a time and an index; RecordDecoder fills index with
 * the record's offset in the log data.
 */
package app.datalog;

import com.google.android.gms.maps.model.LatLng;

import app.markers.Marker;

public final class GeoPoint extends Marker {

    public final int index;
    public final long time;
    public final LatLng latLng;

    public GeoPoint(int value, LatLng latLng, long time, int index) {
        super(value);
        this.time = time;
        this.latLng = latLng;
        this.index = index;
    }
}
