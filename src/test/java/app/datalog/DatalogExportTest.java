/*
 * Records four steps into a DatalogBuffer, reopens the log through Obd1Base.createGauge and runs
 * StreamReportWriter over it to check the CSV caption, rows and line endings. A second test
 * expects writeReport to throw when called on the main thread. The export runs on a worker thread,
 * and its result and any failure are carried back through one-element arrays and checked after
 * join.
 */
package app.datalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ProgressBar;

import app.callbacks.ListenerAdapter;
import app.core.LogLocation;
import app.dispatch.MultiRoleHolder;
import app.export.ReportSettings;
import app.export.ui.ProtocolKey;
import app.main.AdapterType;
import app.requests.ObdRequest;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import timing.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Exports a recorded datalog to CSV as the export dialog does (StreamReportWriter on a worker
 * thread).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatalogExportTest {

    /**
     * Only millis is set; nanos stays as the constructor leaves it, unlike the helper in
     * DatalogFormatTest.
     */
    private static Timestamp at(long millis) {
        Timestamp time = new Timestamp();
        time.millis = millis;
        return time;
    }

    @Test
    public void csvHasCaptionAndOneRowPerTimeStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        // Matches the profile id "1" given to LogLocation and MultiRoleHolder below.
        CarProfileManager.profileId = "1";
        LogLocation location = new LogLocation(AdapterType.HOBD, "export.hlog", "1");
        // One mapping, ECU memory byte 16 to record byte 0, under record type 3, the same type the
        // ProtocolKey below uses to reopen the log.
        Obd1PacketCodec codec = new Obd1PacketCodec(new ByteMapping[]{new ByteMapping(0, 16)}, (byte) 3, 1, new byte[256]);
        // One-element arrays let the worker lambda hand its CSV and any throwable back to the test
        // thread.
        String[] csv = {null};
        Throwable[] failure = {null};
        Thread worker = new Thread(() -> {
            try {
                DatalogBuffer buffer = new DatalogBuffer(location,
                        new MultiRoleHolder(Obd1Base.forAdapter(AdapterType.HOBD), "1", new PidBlock[]{codec}, AdapterType.HOBD, 23, false),
                        Long.MAX_VALUE, false, new ObdRequest[0], new PidBlock[]{codec});
                byte[] memory = new byte[256];
                // Each step stores its index in memory byte 16, so every step records a different
                // value.
                for (int i = 0; i < 4; i++) {
                    memory[16] = (byte) i;
                    // 0, 40, 80, 2080 ms: the last step needs a new time block.
                    buffer.writeBlock(at(1_000_000L + (i < 3 ? 40L * i : 2080L)), codec, memory);
                }
                // Called before createGauge, which reads the records back from the log location.
                buffer.swapBuffers(false);
                DatalogGauge gauge = Obd1Base.forAdapter(AdapterType.HOBD).createGauge(new ProtocolKey(location, (byte) 3));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The listener wraps a real ProgressBar, which needs the application as its
                // context.
                ReportSettings settings = new ReportSettings(new ArrayList(), false, 0, new ListenerAdapter(new ProgressBar(app), 4));
                new StreamReportWriter(gauge, settings, out).writeReport();
                csv[0] = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        // After join the worker's writes to csv and failure are visible on this thread.
        worker.join();
        if (failure[0] != null) {
            // Wrapping the worker's throwable fails the test with the worker's own cause attached.
            throw new AssertionError(failure[0]);
        }
        // Rows end with CRLF; split drops the trailing empty string, so lines holds only the
        // caption and the rows.
        String[] lines = csv[0].split("\r\n");
        assertTrue(csv[0].endsWith("\r\n"));
        // Caption, then one row per time step: 1000000, 1000040, 1000080 and the second time
        // block's 1002080 (the record after it ends the log and is not read: a record counts only
        // when another one follows it).
        assertEquals(app.getString(net.melmeza.melmeza.R.string.time_elapsed), lines[0]);
        assertEquals("1000000", lines[1]);
        assertEquals("1000040", lines[2]);
        assertEquals("1000080", lines[3]);
        assertEquals("1002080", lines[4]);
        assertEquals(5, lines.length);
    }

    /**
     * The gauge is built directly with no records and a null listener; only a RuntimeException
     * raised by writeReport on the Robolectric main thread is expected.
     */
    @Test(expected = RuntimeException.class)
    public void reportRefusesTheMainThread() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        DatalogGauge gauge = new DatalogGauge(new Record[0], new ArrayList(), new LogLocation(AdapterType.HOBD, "x.hlog", "1"), "x.hlog", null, new byte[0], 0);
        new StreamReportWriter(gauge, new ReportSettings(new ArrayList(), false, 0, null), new ByteArrayOutputStream()).writeReport();
    }
}
