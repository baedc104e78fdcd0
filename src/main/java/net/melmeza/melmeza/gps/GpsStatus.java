/*
 * GPS states as single-bit flags, so several can be combined in one status byte and the dominant
 * one picked out by GpsStatusValue.highestFlag. toString turns a state into user-facing text from
 * the app resources.
 */
package net.melmeza.melmeza.gps;

import android.content.res.Resources;

import app.maps.loader.MapsHelper;

import net.melmeza.melmeza.R;

public enum GpsStatus {
    OK(0),
    NOT_PERMISSIONS_GRANTED(1),
    NOT_LISTENING(2),
    NOT_ENABLED(4),
    NOT_ACCURATE(8),
    REQUEST_PERMISSIONS_PENDING(16),
    REQUEST_STICKY(32),
    REQUEST_FROM_USER(64);

    public final byte flag;

    GpsStatus(int value) {
        this.flag = (byte) value;
    }

    /**
     * Matches exactly: a combined byte such as 3, or any value with no constant, throws
     * RuntimeException.
     */
    public static GpsStatus fromFlag(byte flag) {
        for (GpsStatus value : GpsStatus.values()) {
            if (value.flag == flag) {
                return value;
            }
        }
        throw new RuntimeException(com.google.android.gms.internal.ads.a_2.j(flag, "unknown enum value for flag="));
    }

    /**
     * Needs MapsHelper.app to be set. Only three states have tips; OK, NOT_LISTENING and the
     * REQUEST_ states give "-".
     */
    @Override
    public final String toString() {
        Resources resources = MapsHelper.app.getResources();
        switch (this) {
            case NOT_PERMISSIONS_GRANTED:
                return resources.getString(R.string.tips_gps_no_permission);
            case NOT_ENABLED:
                return resources.getString(R.string.tips_gps_requires_enabled);
            case NOT_ACCURATE:
                return resources.getString(R.string.tips_gps_double_check);
            case OK:
            case NOT_LISTENING:
            default:
                return "-";
        }
    }
}
