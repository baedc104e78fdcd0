/*
 * Handles timing records (rule 0, length 10). It sets the shared scanState from the record before
 * the inherited steps run and the blocks are written, so each block written for this record
 * carries its time.
 */
package obd;

import app.listeners.UnitFormatter;
import app.listeners.Units;

import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;

import timing.Timestamp;

public final class TimingScanRule extends BlockScanRule {
    public final ObdTableDecoder decoder2;

    public TimingScanRule(ObdTableDecoder obdTableDecoder, Obd1PacketCodec[] obd1PacketCodecArr, ScanStep... scanStepArr) {
        super(obdTableDecoder, obd1PacketCodecArr, (byte) 0, (byte) 10, scanStepArr);
        this.decoder2 = obdTableDecoder;
    }

    @Override
    public final void runActions(int i) {
        ObdTableDecoder obdTableDecoder = this.decoder2;
        Timestamp timestamp = obdTableDecoder.scanState;
        // Example: if headerRule.c(i + 1, 2) returns 250 and baseTime is 0, time is 1000 and nanos
        // becomes 1,000,000,000.
        long time = (obdTableDecoder.headerRule.c(i + 1, 2) * 4) + obdTableDecoder.baseTime;
        UnitFormatter unitFormatter = Units.noUnit;
        timestamp.nanos = 1000000L * time;
        timestamp.millis = time;
        super.runActions(i);
    }
}
