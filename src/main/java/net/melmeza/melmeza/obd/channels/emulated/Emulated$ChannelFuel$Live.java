/*
 * Live fuel consumption. Each parsed frame runs calculate through FuelStats, which integrates the
 * flow input over the elapsed time. It adds that amount and its price to every active trip, then
 * divides it by the amount integrated from the other input. FuelStats is an inner class so that,
 * on ECU resets, it can invalidate this channel's output while reseeding its previous flow and
 * timestamps.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Costs;
import app.shared.core.params.Parameter;
import app.shared.core.stats.SyncList;
import app.shared.core.stats.trips.Trip;
import app.shared.core.stats.trips.TripRepository;

public class Emulated$ChannelFuel$Live extends Emulated$ChannelFuel$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelFuel$Live(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {

        super(param_union, chan_scalar);
        // Index 0 of the source's input parameters becomes the stats source and index 1 the flow
        // parameter.
        this.stats = new FuelStats((Parameter.Value[]) chan_scalar.inputs.params);

    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

    public class FuelStats extends Emulated$EmuChannelBaseNoParamStatsBase {

        public final Parameter.Value flow_param;
        public double flow_prev;

        public FuelStats(Parameter.Value[] extra_params) {

            super(extra_params[0]);
            this.flow_param = extra_params[1];

        }

        @Override
        public void onReset(boolean is_realtime, long ts) {

            super.onReset(is_realtime, ts);
            this.flow_prev = this.flow_param.get().doubleValue();
            Emulated$ChannelFuel$Live.this.output.invalidate();

        }

        @Override
        public Number process(long ts, Number... args) {

            double flow = args[1].doubleValue();
            double elapsed = this.elapsedHours(ts);
            // The trapezoid runs between the previous and current flow over the elapsed hours.
            // flow_prev then moves forward so the next interval starts here.
            double lPerHour = this.trapezoid(flow, this.flow_prev, elapsed);
            this.flow_prev = flow;

            // Add the fuel used to every active trip
            final SyncList trips = TripRepository.trips;
            synchronized (trips) {
                for (Trip e : (SyncList<Trip>) trips) {
                    if (e.active) {
                        e.fuelUsed.add(lPerHour);
                        e.fuelCost.add(Costs.current.fuelPrice * lPerHour);
                    }
                }
            }

            // A zero integrated distance makes this double division give infinity or NaN instead
            // of throwing.
            double lPer100Km = lPerHour / integrate(args[0].floatValue(), elapsed);
            return lPer100Km;

        }

    }

}
