/*
 * Wraps the bytes of a recorded datalog for reading. It keeps the file name, the raw bytes, the
 * interval and the PID records. It also builds a 256-slot table that maps each block id byte to
 * the Record that decodes it. readRecord drives the helper holder's cursor and searches to find
 * the sample at an offset.
 */
package app.datalog;

import app.core.LogLocation;
import app.dispatch.MultiRoleHolder;

import java.util.ArrayList;

import net.melmeza.melmeza.gauge.GaugeBuilder;

public final class DatalogGauge extends GaugeBuilder {

    public final BackwardCursor writer = new BackwardCursor(this);

    public final String name;

    public final byte[] data2;

    public final int interval;

    public final Record[] pidArray;

    // Indexed by the unsigned block id.
    public final Record[] pidsByCode = new Record[256];

    public final MultiRoleHolder helper = new MultiRoleHolder(this);

    public final ArrayList pidList;

    public DatalogGauge(Record[] pidArray,
                 ArrayList pidList,
                 LogLocation source,
                 String fileName,
                 byte[] rawData,
                 byte[] data,
                 int interval) {

        super(source, data,
              new TimeBlock((byte) 1, 9),
              new RecordDecoder((byte) 2, 0x11));

        this.name = fileName;
        this.data2 = rawData;
        this.pidList = pidList;
        this.pidArray = pidArray;
        for (Record block : pidArray) {
            pidsByCode[block.id & 0xFF] = block;
        }
        // These are assigned after the PID records, so the decoder (id 2) and the time block (id
        // 1) replace any PID that has the same id byte. Both casts need these objects to be
        // Records.
        pidsByCode[((RecordDecoder) tertiary).id & 0xFF] = (Record) tertiary;
        pidsByCode[((TimeBlock) secondary).id & 0xFF] = (Record) secondary;
        this.interval = interval;
    }

    /**
     * Resets the holder's cursor and searches from i. If the cursor is still in the sampleAlt
     * state, PrimaryDecoder scans again for a time block. The result is 0 if the state persists;
     * otherwise it is the first sample's duration.
     */
    public final long readRecord(int i) {

        MultiRoleHolder holder = helper;
        SampleCursor cursor = (SampleCursor) holder.primary;
        cursor.reset((DatalogGauge) holder.quaternary);
        ((SampleSearch) holder.secondary).search(i, cursor);
        if (SampleCursor.sampleAlt(cursor)) {
            ((PrimaryDecoder) holder.tertiary).search(i, cursor);
        }
        return SampleCursor.sampleAlt(cursor) ? 0L : ((Sample[]) cursor.samples)[0].duration();
    }
}
