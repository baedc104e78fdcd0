/*
 * Log-replay fuel consumption. Per-entry decodes only store input pairs as rows of a 2x2 Matrix
 * and return 0. sample(), with period 2, combines the two stored rows into one consumption figure.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.channels.emulation.Integrator;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.obd.logs.PeriodicChannel;
import app.shared.core.params.Parameter;

public class Emulated$ChannelFuel$InstLog extends Emulated$ChannelFuel$Base<LogFile.Entry> implements PeriodicChannel {

    @Keep
    public Emulated$ChannelFuel$InstLog(Parameter.Value param_union, EmulationSource<LogFile.Entry> chan_scalar) {

        super(param_union, chan_scalar);
        this.stats = new Matrix();

    }

    @Override
    public Number sample() {

        Matrix stats = (Matrix) this.stats;
        stats.row = 0;
        // Column 1 of both rows is trapezoid-integrated with width 1, and so is column 0. The
        // result is their quotient, or 0 when the column 0 figure is not positive. row is reset
        // first so the next two entries overwrite the matrix.
        double lKm = stats.trapezoid(stats.matrix[0][1].doubleValue(), stats.matrix[1][1].doubleValue(), 1D);
        double km = stats.trapezoid(stats.matrix[0][0].doubleValue(), stats.matrix[1][0].doubleValue(), 1D);
        double lPer100 = km > 0 ? lKm / km : 0D;

        return lPer100;

    }

    @Override
    public int period() {

        return 2;

    }

    public static class Matrix extends Integrator {

        public final Number[][] matrix = new Number[2][2];
        public int row = 0;

        public Matrix() {

            super(null);

        }

        @Override
        public Number process(long ts, Number... args) {

            // Each call fills the next row and advances it, so sample() must reset row before a
            // third entry arrives, because the array has only two rows.
            this.matrix[this.row][0] = args[0];
            this.matrix[this.row++][1] = args[1];

            return 0;

        }

    }

}
