/*
 * Writes one marker record into the decoder's table for each call of l.
 */
package scan;

import app.datalog.AltRecordDecoder;
import app.datalog.TimeLinePid;

import obd.ObdTableDecoder;
import obd.ScanStep;
import obd.SealedBlockTable;

/**
 * A step of the old-log converter (kind 17): the one-byte record of a version 0 log is its marker
 * byte, written to the table as a position record (id 2) that carries only the marker.
 */
public final class DecoderStep implements ScanStep {
    /** A position record with the delta and the marker byte only. */
    private static final AltRecordDecoder MARKER = new AltRecordDecoder((byte) 2, 1);

    public final ObdTableDecoder decoder;
    public final int kind;

    public DecoderStep(ObdTableDecoder decoder, int kind) {
        this.decoder = decoder;
        this.kind = kind;
    }

    @Override
    public void l(int i) {
        ObdTableDecoder decoder = this.decoder;
        SealedBlockTable table = decoder.table;
        // The time delta, the header and both bytes are written under the table's lock, so no
        // other record can land between them.
        synchronized (table.lock) {
            // The time line records the scan time and returns the delta that this record carries.
            byte delta = ((TimeLinePid) table.secondary).write(table, decoder.scanState.millis);
            // writeHeader returns the record's offset in the table buffer, and the two bytes below
            // are placed relative to it.
            int offset = MARKER.writeHeader(table);
            byte[] buffer = (byte[]) table.data;
            // The delta sits three bytes past the returned offset.
            buffer[offset + 3] = delta;
            // The marker is the byte after index i in the decoder data. For example, i = 10 copies
            // data[11].
            buffer[offset + 4] = decoder.data[i + 1];
        }
    }
}
