/*
 * Estimates acceleration in g from a speed input. Each calculate call converts km/h to m/s and
 * adds it with its timestamp to a five-sample window. It then fits a regression line through the
 * window and scales the slope. Every fit overwrites the window and result objects, which
 * subclasses share.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.math.Regression;
import app.shared.core.math.SampleWindow;
import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public abstract class Emulated$ChannelAcceleration$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    public final SampleWindow filter = new SampleWindow(5);
    public final Regression.Result result = new Regression.Result();

    @Keep
    public Emulated$ChannelAcceleration$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {

        super(param_union, chan_scalar);
    }

    public Number getGForce() {

        Regression.fit(this.filter, this.result);
        // Convert the speed slope to g
        return this.result.slope / 0.00980665F;

    }

    @Override
    public synchronized Number calculate(long ts, Number... args) {

        float speed_kph = args[0].floatValue();
        // Dividing km/h by 3.6 gives m/s, so 36 km/h becomes 10 m/s.
        float mPerSec = speed_kph / 3.6F;
        this.filter.add(mPerSec, ts);

        return this.getGForce();

    }

}
