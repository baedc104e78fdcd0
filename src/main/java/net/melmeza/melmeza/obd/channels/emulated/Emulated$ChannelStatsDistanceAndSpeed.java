/*
 * On each parsed frame, reads the current speed and integrates it over the time since the previous
 * frame into a distance. It passes distance, speed and a whole-second timestamp to every trip,
 * then drives the acceleration timers. AccelStats keeps a two-point speed and time window. Slot 1
 * takes the new sample, and timers whose target the curve crosses get an interpolated result and
 * notify their listeners. Slot 1 is then copied to slot 0.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;
import app.shared.core.stats.AccelStats;
import app.shared.core.stats.SyncList;
import app.shared.core.stats.trips.Trip;
import app.shared.core.stats.trips.TripRepository;

import java.util.ArrayList;

public class Emulated$ChannelStatsDistanceAndSpeed extends Emulated$EmuChannelBaseNoParamStatsBase implements ParseListener {

    @Keep
    public Emulated$ChannelStatsDistanceAndSpeed(Parameter.Value p) {

        super(p);

    }

    @Override
    public void onParse(byte[] data, long ts) {

        final float speed_kph = this.source.get().floatValue();

        // ts is in milliseconds, so 12345 becomes 12.345 s for the timers and 12 for the trips.
        final double time_sec = ts / 1000.0;
        final double distance_km = this.integrate(speed_kph, this.elapsedHours(ts));

        final long ts_truncated = (long) time_sec;
        final SyncList trips = TripRepository.trips;
        synchronized (trips) {
            for (final Trip trip : (SyncList<Trip>) trips) {
                trip.update(distance_km, speed_kph, ts_truncated);
            }
        }

        // Feed the acceleration timers
        AccelStats.speeds[1] = (double) speed_kph;
        AccelStats.times[1] = time_sec;

        final ArrayList timers = AccelStats.timers;
        synchronized (timers) {
            for (final AccelStats.Timer z : (ArrayList<AccelStats.Timer>) timers) {
                if (AccelStats.curve.crosses(z.target)) {
                    z.result = AccelStats.curve.interpolate(z.target);
                    for (final AccelStats.Listener accel : z.listeners) {
                        if (accel != null) {
                            accel.onUpdate();
                        }
                    }
                }
            }
        }

        // The shift comes after the timers so they compare this sample with the previous one.
        // Shifting first would collapse the window to a single point.
        AccelStats.speeds[0] = AccelStats.speeds[1];
        AccelStats.times[0] = AccelStats.times[1];

    }

}
