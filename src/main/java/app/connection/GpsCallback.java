/*
 * Forwards GPS fixes into the Obd1Protocol's datalog only while the ECU link is at state ordinal
 * 1. onStateChanged points locationListener at obd.datalog on ordinal 1 and clears it on ordinal
 * 0. onPositionChanged writes each fix to whatever buffer is set and drops the fix when none is.
 */
package app.connection;

import app.datalog.DatalogBuffer;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import sampling.SampleContext;

import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.PositionListener;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

public final class GpsCallback implements PositionListener, ConnectionListener {

    public final Obd1Protocol obd;
    /**
     * Volatile so a write made in onStateChanged is seen by onPositionChanged on any thread. Other
     * ordinals and updates made while paused leave it unchanged.
     */
    public volatile DatalogBuffer locationListener;

    public GpsCallback(Obd1Protocol obd) {
        this.obd = obd;
        EcuManager registry = EcuManager.INSTANCE;
        registry.addListener(this);
        // GPS fixes (whenever something has the GPS on) reach the live log while the ECU is up.
        GpsLocationTracker.instance.locationObservers.addWeak(this);
    }

    @Override
    public final void onPositionChanged(SampleContext callback, float speed, double longitude, double latitude) {
        // Read once into a local so the null check and the write use the same buffer.
        DatalogBuffer listener = locationListener;
        if (listener != null) {
            listener.writeLocation(callback, speed, longitude, latitude);
        }
    }

    @Override
    public final void onStateChanged(Object holder) {
        EcuConnection connection = (EcuConnection) holder;
        if (obd.paused) {
            return;
        }
        int state = connection.snapshot.state.ordinal();
        if (state == 0) {
            locationListener = null;
        } else if (state == 1) {
            locationListener = obd.datalog;
        }
    }

    @Override
    public final void onStatusUpdate(Object value) {
    }
}
