/*
 * Checks the byte protocols of the HOBD, Hondata and HTS eCtune adapter types against hand-built
 * frames. Each test builds a connection with ProtocolBase.create, lets its poller queue the
 * handshake or data request, and reads that request from the first bucket of its pool. It then
 * feeds reply bytes to the connection's listener in small chunks, so the parsers must join frames
 * split across calls. Captured payloads, handshake results and registry values are then compared.
 * Values that are decoded on worker threads are polled with waitFor before they are asserted.
 */
package net.melmeza.melmeza.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.connection.ProtocolBase;
import app.main.AdapterType;
import app.gauge2.ResponseProcessor;
import app.obd.protocol.HondaObdSession;
import app.protocol.DataHandler;
import app.queue.Bucket;
import app.requests.ObdRequest;
import app.timer.HondaEcuProfile;
import app.timer.TimedTuneConnection;
import app.ui.util.AppUtils;
import hobd.HobdProtocol;
import kline.ObdKLineConnection;
import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.app.MelmezaApp;
import timing.Timestamp;

/**
 * The byte protocols of the three adapter types, run through the program's own runner, parsers
 * and handshakes: request frames, checksums, frame parsing and the identification replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelmezaApp.class)
public class ObdProtocolTest {

    /** Keeps every payload handed to it. */
    static final class Capture implements DataHandler {
        /**
         * Each payload is copied, so a later change to the array handed in can't alter what the
         * test checks.
         */
        final List<byte[]> payloads = new ArrayList<>();

        @Override
        public void onResult(byte[] data, Timestamp time) {
            payloads.add(Arrays.copyOf(data, data.length));
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppUtils is set up with the application before any connection or registry is created in
        // a test.
        AppUtils.init(app);
    }

    private static void feed(DataListener listener, byte[] bytes, int chunk) {
        // Splits the bytes into calls of at most chunk bytes each. For example, 7 bytes with chunk
        // 3 arrive as 3, 3 and 1 bytes.
        for (int i = 0; i < bytes.length; i += chunk) {
            byte[] part = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + chunk));
            listener.onData(part.length, part);
        }
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        int o = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, o, p.length);
            o += p.length;
        }
        return out;
    }

    /** An HOBD reply to a read: 00, n+3, the data, the checksum that zeroes the byte sum. */
    private static byte[] hobdReply(byte command, byte[] data) {
        // The frame is the data plus three bytes. For five data bytes it is 8 bytes long, and
        // frame[1] is 8.
        byte[] frame = new byte[data.length + 3];
        // With the read command 0x20 this gives 0x00, the first reply byte.
        frame[0] = (byte) (command ^ 0x20);
        frame[1] = (byte) (data.length + 3);
        System.arraycopy(data, 0, frame, 2, data.length);
        // The checksum is taken while the last byte is still 0. Example from the request below:
        // 0x20 + 0x05 + 0x10 + 0x10 = 0x45, and 0x45 + 0xBB = 0x100, which is 0 in one byte.
        frame[frame.length - 1] = HobdProtocol.checksum(0, frame, frame.length);
        return frame;
    }

    /** Waits up to 2 s for the condition (the replies are decoded on the pages' worker threads). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 tries of 10 ms make the 2 s limit. On timeout it returns quietly and the following
        // assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    private static ObdRequest onlyQueued(Obd1Protocol protocol) {
        Bucket bucket = protocol.pool.buckets[0];
        // Exactly one queued request is expected, so an extra or missing request fails here rather
        // than later.
        assertEquals(1, bucket.count);
        return bucket.items[0];
    }

    // --- HOBD (K-line) ---

    @Test
    public void hobdFramesAndChecksums() {
        HobdProtocol.HobdRequestBuilder builder = new HobdProtocol.HobdRequestBuilder(0);
        // Start address 0x10 and 0x10 bytes, matching the 0x10 0x10 in the frame below.
        builder.setRange(0x10, 0x10);
        ObdRequest read = builder.createRequest();
        assertArrayEquals(new byte[]{0x20, 0x05, 0x10, 0x10, (byte) 0xBB}, read.data);
        // The id packs the command, start and count as 0x20, 0x10, 0x10. The sensor read below, at
        // 0x10 for 13 bytes, is 0x20100D in the same way.
        assertEquals(0x201010, read.id);
        // The clear command: 21 04 01 and the byte that zeroes the sum.
        ObdRequest clear = new HobdProtocol.DtcReader(null).createRequest();
        assertArrayEquals(new byte[]{0x21, 0x04, 0x01, (byte) 0xDA}, clear.data);
    }

    @Test
    public void hobdIdentifiesEcuAfterEchoAndDropsBadChecksum() {
        ObdKLineConnection link = (ObdKLineConnection) ProtocolBase.create(ObdKLineConnection.class, null, app, 0, false);
        // onReady starts the handshake, whose first step queues the ECU id read.
        link.poller.onReady();
        ObdRequest idRequest = onlyQueued(link);
        // EcuIdReader reads the five id bytes at 0x78.
        assertArrayEquals(new byte[]{0x20, 0x05, 0x78, 0x05, 0x5E}, idRequest.data);
        Capture capture = new Capture();
        idRequest.addListener(capture);
        byte[] id = {0x31, 0x32, 0x33, 0x34, 0x35};
        byte[] bad = hobdReply((byte) 0x20, id);
        // Adding one to the last byte breaks the zero sum, so the parser must reject the frame.
        bad[bad.length - 1]++;
        // The K-line echoes the request; a reply with a wrong checksum is dropped.
        feed(link.listener, concat(idRequest.data, bad), 3);
        assertTrue(capture.payloads.isEmpty());
        feed(link.listener, concat(idRequest.data, hobdReply((byte) 0x20, id)), 4);
        assertEquals(1, capture.payloads.size());
        // The payload lands at its absolute addresses of the 256-byte memory image.
        assertArrayEquals(id, Arrays.copyOfRange(capture.payloads.get(0), 0x78, 0x7D));
        ResponseProcessor handshake = link.pendingHandshake;
        // The five id bytes 31 32 33 34 35 appear in hex after "0x".
        assertEquals("HOBD (0x3132333435)", handshake.result.text);
    }

    // --- HONDATA ---

    @Test
    public void hondataRequestIdsCarryTheReplyLength() {
        ObdRequest dtc = new protocol.Obd1Protocol.RequestFactory(null).selectRequests(null, false)[0];
        // 00 20, then 43 + 4 = 0x2F low byte first.
        assertArrayEquals(new byte[]{0x00, 0x20, 0x04, 0x00}, dtc.data);
        // The bytes of the id read 00 20 2F 00: the command, then the expected reply length 43 + 4
        // = 0x2F.
        assertEquals(0x00202F00, dtc.id);
        assertEquals(0x00210500, new protocol.Obd1Protocol.RequestFactory(null).createRequest().id);
    }

    @Test
    public void hondataHandshakeReadsTypeAndChannelList() {
        HondaObdSession link = (HondaObdSession) ProtocolBase.create(HondaObdSession.class, null, app, 0, false);
        test.Polling.priority = signal.SignalLevel.HIGH;
        // onReady queues the type query, the first step of the Hondata handshake.
        link.poller.onReady();
        ObdRequest type = onlyQueued(link);
        assertArrayEquals(new byte[]{0x00, 0x02, 0x04, 0x00}, type.data);
        // Reply: the 4 header bytes (00 02 06 00), then the payload; C1 is a KPro.
        feed(link.listener, new byte[]{0x55, 0x00, 0x02, 0x06, 0x00, (byte) 0xC1, 0x00}, 2);
        assertEquals("KPro", link.pendingHandshake.result.text);
        ObdRequest count = onlyQueued(link);
        // Reply length 8 in the id: the four header bytes and a four-byte count.
        assertEquals(0x00300800, count.id);
        // Two channels.
        feed(link.listener, new byte[]{0x00, 0x30, 0x08, 0x00, 0x02, 0x00, 0x00, 0x00}, 8);
        ObdRequest list = onlyQueued(link);
        // 2 channels x 3 bytes + 4 header bytes.
        assertEquals(0x00310A00, list.id);
        // Chunks of 5 split the ten-byte reply into header plus one byte, then the rest.
        feed(link.listener, new byte[]{0x00, 0x31, 0x0A, 0x00, 0x00, 0x01, (byte) 0x83, 0x60, 0x01, 0x50}, 5);
        // The list is kept as its bytes in hex: 0x830100 (REV, two bytes) and 0x500160 (ECT, one).
        assertEquals("000183600150", link.pendingHandshake.name);
    }

    // --- HTS eCtune ---

    @Test
    public void htsChecksumFrameAndProbe() {
        // The current adapter type and its parameter registry are set before the connection is
        // created.
        AdapterType.current = AdapterType.HTS$ECTUNE;
        ParameterRegistry.load(app, CarProfileManager.profileId, AdapterType.HTS$ECTUNE);
        TimedTuneConnection link = (TimedTuneConnection) ProtocolBase.create(TimedTuneConnection.class, null, app, 0, false);
        link.poller.onReady();
        ObdRequest probe = onlyQueued(link);
        assertArrayEquals(new byte[]{0x10}, probe.data);
        // The adapter answers the probe with the single byte CD.
        feed(link.listener, new byte[]{(byte) 0xCD}, 1);
        assertEquals("eCtune ISR V3", link.pendingHandshake.result.text);
    }

    @Test
    public void htsDataFrameNeedsItsSumByte() {
        TimedTuneConnection link = (TimedTuneConnection) ProtocolBase.create(TimedTuneConnection.class, null, app, 0, false);
        Capture capture = new Capture();
        // The request's handle is overridden to hand the raw payload straight to its listeners, so
        // the Capture sees exactly what the parser framed.
        ObdRequest data = new ObdRequest(32, new byte[]{32}, new ArrayList<>()) {
            @Override
            public void handle(byte[] payload, Timestamp time, Obd1Protocol protocol) {
                dispatch(payload, time);
            }
        };
        data.addListener(capture);
        // The request is queued in the first bucket and prepared, so the connection expects the
        // reply to it when bytes arrive.
        link.pool.buckets[0].add(data);
        link.prepareRequest(data);
        // 51 data bytes and one sum byte; the bytes are filled with 1 to 51 so none is zero.
        byte[] frame = new byte[52];
        for (int i = 0; i < 51; i++) {
            frame[i] = (byte) (i + 1);
        }
        // REV interval 625 (1875000 / 625 = 3000 rpm), little endian at 6-7.
        frame[6] = 0x71;
        frame[7] = 0x02;
        // The sum is taken after bytes 6 and 7 are overwritten. Computing it earlier would give a
        // wrong sum byte.
        int sum = 0;
        for (int i = 0; i < 51; i++) {
            sum += frame[i] & 0xFF;
        }
        // One more than the true low byte of the sum, so this frame must be dropped.
        frame[51] = (byte) (sum + 1);
        // Chunks of 13 deliver the 52 bytes in four calls.
        feed(link.listener, frame, 13);
        assertTrue(capture.payloads.isEmpty());
        frame[51] = (byte) sum;
        // Chunks of 20 deliver 20, 20 and 12 bytes, so the parser is checked with different split
        // points too.
        feed(link.listener, frame, 20);
        assertEquals(1, capture.payloads.size());
        // The sum byte is stripped, leaving the 51 data bytes.
        assertEquals(51, capture.payloads.get(0).length);
    }

    @Test
    public void hobdRepliesFillTheParameters() throws InterruptedException {
        AdapterType.current = AdapterType.HOBD;
        ParameterRegistry.load(app, CarProfileManager.profileId, AdapterType.HOBD);
        ObdKLineConnection link = (ObdKLineConnection) ProtocolBase.create(ObdKLineConnection.class, null, app, 0, false);
        // loadRequests fills wrappers with the requests of the HOBD spec; the loop picks one by
        // its packed id.
        link.loadRequests(new HobdProtocol().buildSpec());
        ObdRequest sensors = null;
        for (ObdRequest request : link.wrappers) {
            // The analogue sensors: 0x10 to 0x1C, 13 bytes.
            if (request.id == 0x20100D) {
                sensors = request;
            }
        }
        assertNotNull(sensors);
        byte[] data = new byte[13];
        data[2] = 20;           // MAP at 0x12: 20 x 7.5 - 75 = 75
        data[7] = (byte) 135;   // BAT at 0x17: 135 x 26 / 270 = 13
        feed(link.listener, concat(sensors.data, hobdReply((byte) 0x20, data)), 7);
        // The page's replies are decoded on its worker thread.
        waitFor(() -> ParameterRegistry.instance.require("BAT").value.floatValue() != 0f);
        assertEquals(75f, ParameterRegistry.instance.require("MAP").value.floatValue(), 0.01f);
        assertEquals(13f, ParameterRegistry.instance.require("BAT").value.floatValue(), 0.01f);
    }

    @Test
    public void hobdDerivedParametersFollowTheCarSetting() throws InterruptedException {
        AdapterType.current = AdapterType.HOBD;
        ParameterRegistry.load(app, CarProfileManager.profileId, AdapterType.HOBD);
        ObdKLineConnection link = (ObdKLineConnection) ProtocolBase.create(ObdKLineConnection.class, null, app, 0, false);
        link.loadRequests(new HobdProtocol().buildSpec());
        ObdRequest speeds = null;
        for (ObdRequest request : link.wrappers) {
            // Engine and vehicle speed: 0x00 to 0x02.
            if (request.id == 0x200003) {
                speeds = request;
            }
        }
        assertNotNull(speeds);
        // VSS at 0x02 is 100 km/h; the calibrated speed is derived from it with the car's factor.
        feed(link.listener, concat(speeds.data, hobdReply((byte) 0x20, new byte[]{0, 0, 100})), 8);
        waitFor(() -> ParameterRegistry.instance.require("VSS$CAL").value.floatValue() != 0f);
        assertEquals(100f, ParameterRegistry.instance.require("VSS$CAL").value.floatValue(), 0.01f);
        // The handler count is kept so the setting change below can be shown to replace listeners,
        // not add to them.
        int handlers = speeds.list.size;
        // A changed speed factor rebuilds the derived listeners in place of the old ones.
        link.applySetting(2131952533, 1.1f);
        assertEquals(handlers, speeds.list.size);
        feed(link.listener, concat(speeds.data, hobdReply((byte) 0x20, new byte[]{0, 0, 100})), 8);
        // The wait is for a value above 100.5, not for a non-zero one, because the old value 100
        // is already stored.
        waitFor(() -> ParameterRegistry.instance.require("VSS$CAL").value.floatValue() > 100.5f);
        assertEquals(110f, ParameterRegistry.instance.require("VSS$CAL").value.floatValue(), 0.01f);
    }
}
