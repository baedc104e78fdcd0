/*
 * Estimates fuel flow from three inputs. The first is looked up on a curve, divided by 2999.2195,
 * square-rooted and scaled by 960. That result is multiplied by Engine.injectorFactor, by the
 * second input and by the third input, then divided by 2,000,000.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Engine;
import app.shared.core.math.Curve;
import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public class Emulated$ChannelFuelFlow$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    public static final Curve fuelFlowTable;

    static {

        // The curve is static, shared by all instances, and built from the Engine flow arrays when
        // the class is first initialized.
        fuelFlowTable = Curve.create();

        final Float[] y = Engine.flowOutputs;
        final Float[] x = Engine.flowInputs;

        final Curve.Data data = fuelFlowTable.data;
        data.outputs = y;
        data.inputs = x;
        data.build();

    }

    @Keep
    public Emulated$ChannelFuelFlow$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {

        super(param_union, chan_scalar);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        double flow = Math.sqrt(fuelFlowTable.lookup(args[0].floatValue()) / 2999.2195F) * 960.0;
        double injectorFactor = Engine.injectorFactor;
        double perCycle = args[1].doubleValue() * (flow * injectorFactor);
        return args[2].doubleValue() * perCycle / 2E06;

    }

}
