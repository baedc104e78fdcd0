/*
 * Runs a record's steps into the decoder's shared output buffer, then hands that buffer to the
 * table once for each selected block.
 */
package obd;

import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;

import java.util.Arrays;

public class BlockScanRule extends ScanRule {
    public final Obd1PacketCodec[] blocks;
    public final ObdTableDecoder decoder;

    public BlockScanRule(ObdTableDecoder obdTableDecoder, Obd1PacketCodec[] obd1PacketCodecArr, byte b, byte b2, ScanStep... scanStepArr) {
        super(b, b2, scanStepArr);
        this.decoder = obdTableDecoder;
        this.blocks = obd1PacketCodecArr;
    }

    @Override
    public void runActions(int i) {
        ObdTableDecoder obdTableDecoder = this.decoder;
        // Clearing first keeps bytes from the previous record out of positions the steps do not
        // overwrite. The blocks are written only after every step has run.
        Arrays.fill(obdTableDecoder.output, (byte) 0);
        super.runActions(i);
        for (Obd1PacketCodec obd1PacketCodec : this.blocks) {
            obdTableDecoder.table.writeBlock(obdTableDecoder.scanState, obd1PacketCodec, obdTableDecoder.output);
        }
    }
}
