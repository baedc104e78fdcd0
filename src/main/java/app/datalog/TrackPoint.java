/*
 * Pairs a GeoPoint with a distance and a timestamp, plus hit and miss counters that callers may
 * change.
 */
package app.datalog;

public final class TrackPoint {

    public final GeoPoint point;
    public final double distance;
    public final long timestamp;
    public int hitCount;
    public int missCount;

    public TrackPoint(GeoPoint position, double distance, long timestamp) {
        this.point = position;
        this.distance = distance;
        this.timestamp = timestamp;
    }

    public final boolean sameIndex(TrackPoint other) {
        // Two track points match when their GeoPoints have the same index value.
        return other.point.index == point.index;
    }
}
