/*
 * Averages the latency of replayed log entries. decode adds each positive latency to a running sum
 * and count and returns 0. sample(), with period 5, returns the integer mean and clears both
 * totals.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.BaseChannel;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.obd.logs.PeriodicChannel;

import java.util.Objects;

import net.melmeza.melmeza.parameters.Parameters;

public class Emulated$ChannelCommLatencyLog extends BaseChannel implements PeriodicChannel {

    public int count = 0;
    public int sum = 0;

    @Keep
    public Emulated$ChannelCommLatencyLog() {

        super(Objects.requireNonNull(Parameters.registry.byName.get("COMM_LAT")).value());

    }

    @Override
    public int period() {
        return 5;
    }

    @Override
    public Number decode(Object data, long ts) {

        return this.record((LogFile.Entry) data);

    }

    public Number record(LogFile.Entry hdr) {

        if (hdr.latency > 0) {
            this.sum += hdr.latency;
            ++this.count;
        }

        return 0;

    }

    @Override
    public Number sample() {

        // With no samples since the last call it returns 0. Latencies 10, 20 and 25 give 55/3 = 18
        // by integer division.
        if (this.count == 0) return 0;

        int avg = this.sum / this.count;
        this.count = 0;
        this.sum = 0;
        return avg;

    }

}
