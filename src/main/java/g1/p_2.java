/*
 * Two CSV columns filled from each sample. caption supplies both headers, and format returns the
 * two matching cells joined by a comma.
 */
package g1;

import android.content.res.Resources;

import app.datalog.GeoPoint;
import app.datalog.Label;
import app.datalog.Sample;
import app.datalog.SampleCursor;

import java.util.Locale;

/**
 * A column of the CSV report; kind 29 (the only one) is the GPS position: latitude and longitude of
 * the sample's position record, as two cells, empty where the sample has no position.
 */
public final class p_2 implements Label {
    public final int kind;

    public p_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final String caption(Resources resources) {
        return "Latitude,Longitude";
    }

    @Override
    public final String format(Sample view, SampleCursor reader) {
        // A sample without a GeoPoint mark still yields a single comma, so every row keeps the
        // same number of columns.
        if (!(view.mark instanceof GeoPoint)) {
            return ",";
        }
        GeoPoint point = (GeoPoint) view.mark;
        // Locale.US keeps the decimal separator a period, so a coordinate cannot split into two
        // columns. Six decimals turn 1.5 and -0.25 into "1.500000,-0.250000".
        return String.format(Locale.US, "%.6f,%.6f", point.latLng.latitude, point.latLng.longitude);
    }
}
