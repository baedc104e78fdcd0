/*
 * Writes a small .hlog through DatalogBuffer on a worker thread and reads it back through Obd1Base
 * and DatalogGauge, checking the file's first byte, the record layout and the times found at each
 * position. Other tests cover the file name kept in the header, TimeLinePid's one-byte time deltas
 * with TimeBlock's sum check, and MapsHelper's ring writes that wrap back to the data start. setUp
 * gives every test the same location and two-byte codec; tests that read a log call record()
 * first.
 */
package app.datalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core.LogLocation;
import app.dispatch.MultiRoleHolder;
import app.export.ui.ProtocolKey;
import app.main.AdapterType;
import app.maps.loader.MapsHelper;
import app.requests.ObdRequest;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import timing.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Records a datalog (.hlog) the way a connection does (DatalogBuffer, FileWriter with its header)
 * and opens it again the way the datalog screen does (Obd1Base.createGauge, cursors).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatalogFormatTest {

    private LogLocation location;
    private Obd1PacketCodec codec;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        CarProfileManager.profileId = "1";
        // Every test uses this location, so location.primary is the file that record() and the
        // ring test write.
        this.location = new LogLocation(AdapterType.HOBD, "trip.hlog", "1");
        // ECU memory bytes 16 and 17 go to record bytes 0 and 1.
        this.codec = new Obd1PacketCodec(new ByteMapping[]{new ByteMapping(0, 16), new ByteMapping(1, 17)}, (byte) 3, 2, new byte[256]);
    }

    private static Timestamp at(long millis) {
        Timestamp time = new Timestamp();
        time.millis = millis;
        // nanos is kept consistent with millis: 1 000 040 ms gives 1 000 040 000 000 ns.
        time.nanos = millis * 1000000L;
        return time;
    }

    /**
     * A 256-byte ECU memory image with only bytes 16 and 17 set, the two the codec maps.
     */
    private static byte[] memory(int b16, int b17) {
        byte[] data = new byte[256];
        data[16] = (byte) b16;
        data[17] = (byte) b17;
        return data;
    }

    /** Runs on a worker thread, as the app does (files are never written on the main thread). */
    private static void onWorker(Runnable body) throws Exception {
        // Catches any throwable, assertion errors included, so a failure on the worker still fails
        // the calling test after join.
        Throwable[] failure = {null};
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    private DatalogBuffer record() throws Exception {
        // One-element array so the worker lambda can return the buffer it built.
        DatalogBuffer[] buffer = {null};
        onWorker(() -> {
            MultiRoleHolder header = new MultiRoleHolder(Obd1Base.forAdapter(AdapterType.HOBD), "1", new PidBlock[]{this.codec}, AdapterType.HOBD, 23, false);
            buffer[0] = new DatalogBuffer(this.location, header, Long.MAX_VALUE, false, new ObdRequest[0], new PidBlock[]{this.codec});
            buffer[0].writeBlock(at(1_000_000L), this.codec, memory(10, 20));
            // 40 ms after the first write: a delta of 8 units of 5 ms, inside the same time block.
            buffer[0].writeBlock(at(1_000_040L), this.codec, memory(11, 21));
            // More than 1275 ms later: a new time block comes first.
            buffer[0].writeBlock(at(1_002_000L), this.codec, memory(12, 22));
            // swapBuffers(false) must report true before the log is read back from the file.
            assertTrue(buffer[0].swapBuffers(false));
        });
        return buffer[0];
    }

    @Test
    public void recordedLogOpensWithItsRecordsAndTimes() throws Exception {
        record();
        // location.primary holds the File that the buffer wrote.
        File file = (File) this.location.primary;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The file's first byte is the codec's record type, 3.
            assertEquals(3, raf.read());
        }
        // The gauge reads the log back from the same location under record type 3.
        DatalogGauge gauge = Obd1Base.forAdapter(AdapterType.HOBD).createGauge(new ProtocolKey(this.location, (byte) 3));
        // One entry, for the single codec given to the buffer.
        assertEquals(1, gauge.pidArray.length);
        // time, record, record, time, record; each record starts with 00 and ends with its length.
        byte[] data = (byte[]) gauge.data;
        assertEquals(0, data[0]);
        assertEquals(1, data[2]);
        // The time at a position is that of the last time block plus the record's delta.
        assertEquals(1_000_000L, gauge.readRecord(0));
        // Past the first time block, the time found is the next time block's.
        assertEquals(1_002_000L, gauge.readRecord(1));
    }

    @Test
    public void fileNameIsKeptInTheHeader() throws Exception {
        // checkFile with a new name changes the name parseStream(in, 0) reads from the start of
        // the file, while the file itself keeps its path.
        record();
        Obd1Base format = Obd1Base.forAdapter(AdapterType.HOBD);
        File file = (File) this.location.primary;
        format.checkFile(file, "renamed.hlog");
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            assertEquals("renamed.hlog", format.parseStream(in, 0));
        }
    }

    @Test
    public void timeBlockKeepsDeltasInOneByte() {
        // The same (byte) 1 and 9 are given to the TimeBlock that checks the bytes below.
        TimeLinePid time = new TimeLinePid((byte) 1, 9);
        // No worker thread here: TimeLinePid.write is only checked against the buffer's in-memory
        // data and its mode.
        DatalogBuffer buffer = new DatalogBuffer(this.location, new MultiRoleHolder(Obd1Base.forAdapter(AdapterType.HOBD), "1", new PidBlock[0], AdapterType.HOBD, 23, false),
                Long.MAX_VALUE, false, new ObdRequest[0], new PidBlock[0]);
        // The first write needs a time block (13 bytes): delta 0.
        assertEquals(0, time.write(buffer, 5000L));
        // mode grows by 13 for each time block and not for a delta, so it counts blocks: 13 after
        // one, 26 after two.
        assertEquals(13, buffer.mode);
        // 1004 ms later: 200 units of 5 ms, no new block.
        assertEquals((byte) 200, time.write(buffer, 6004L));
        assertEquals(13, buffer.mode);
        // 1276 ms after the block: a new block.
        assertEquals(0, time.write(buffer, 6276L));
        assertEquals(26, buffer.mode);
        byte[] data = (byte[]) buffer.data;
        // The second block, at offset 13, gives back the full 6276 ms, not a delta.
        assertEquals(6276L, TimeBlock.readTimestamp(13, data));
        // The stored sum check rejects a changed timestamp byte.
        assertTrue(new TimeBlock((byte) 1, 9).isValid(13, appendStart(data, 26)));
        // Byte 20 lies inside the second block, which spans bytes 13 to 25.
        data[20]++;
        assertFalse(new TimeBlock((byte) 1, 9).isValid(13, appendStart(data, 26)));
    }

    private static byte[] appendStart(byte[] data, int end) {
        // A record is valid only when the start flag of a next one follows it.
        byte[] copy = java.util.Arrays.copyOf(data, end + 1);
        copy[end] = 0;
        return copy;
    }

    @Test
    public void ringBufferWrapsAndReadsOldestFirst() throws Exception {
        // No record() here: the header is written by hand into the setup's file.
        File file = (File) this.location.primary;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Header with no JSON: start = 335 (331 + 4-byte empty text).
            raf.seek(331);
            app.util.MathUtil.writeText("{}", new FileStream(raf, 1));
            // The data start is wherever the header text ended.
            long start = raf.getFilePointer();
            raf.seek(1);
            // Offsets 1 and 17 both get the data start, since no block has been written yet.
            raf.writeLong(start);
            raf.seek(17);
            raf.writeLong(start);
            // A data region of 10 bytes: the first two blocks fill 12 bytes and pass max, so the
            // third block wraps.
            long max = start + 10;
            MapsHelper.writeBlock(raf, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 0, 8, max);
            MapsHelper.writeBlock(raf, new byte[]{9, 10, 11, 12}, 0, 4, max);
            // Past max: the next block starts over at the data start.
            MapsHelper.writeBlock(raf, new byte[]{13, 14}, 0, 2, max);
            // readRecord returns a holder whose tertiary is the byte array read in oldest-first
            // order.
            byte[] read = (byte[]) MapsHelper.readRecord(raf, this.location).tertiary;
            assertArrayEquals(new byte[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, read);
        }
    }
}
