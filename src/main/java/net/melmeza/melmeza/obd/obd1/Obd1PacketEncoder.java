/*
 * Record type that decodes a packet into samples. apply runs every mapping into one new record,
 * then copies that record's mapped span into each remaining record of the cursor. process also
 * accumulates this record length with the sample time.
 */
package net.melmeza.melmeza.obd.obd1;

import app.datalog.SampleCursor;
import app.datalog.SizedRecord;

public final class Obd1PacketEncoder extends SizedRecord {
    public final ByteMapping[] mappers;
    public final int start;
    public final int length2;

    public Obd1PacketEncoder(ByteMapping[] mappers, byte flags, int length, int start, int length2) {
        super(flags, length);
        this.start = start;
        this.length2 = length2;
        this.mappers = mappers;
    }

    @Override
    public final void apply(SampleCursor cursor, byte[] packet, int offset, long time) {
        // Mapped packet indexes count from four bytes past offset, so packetIndex 0 reads
        // packet[offset + 4].
        int dataOffset = offset + 4;
        int len = this.length;
        byte[] record = cursor.next(len).data;
        ByteMapping[] dataMap = mappers;

        for (ByteMapping mapping : dataMap) {
            mapping.decodeByte(packet, record, dataOffset);
        }

        // remaining records repeat the decoded span of the first one
        while (cursor.position < cursor.limit) {
            byte[] next = cursor.next(len).data;
            // Only bytes start to start + length2 are copied; bytes outside that span in later
            // records keep whatever next returned.
            System.arraycopy(record, start, next, start, length2);
        }
    }

    @Override
    public final void process(SampleCursor cursor, byte[] packet, int offset, long time) {
        super.process(cursor, packet, offset, time);
        int len = this.length;
        cursor.accumulate(len, time);
    }
}
