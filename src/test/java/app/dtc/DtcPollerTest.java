/*
 * Subclasses DtcPoller as Recorder, which stores every callback and releases a latch on whichever
 * of onErrorCode, onNoDtcs or onFailure ends the run. Its one Descriptor names FakeReader as the
 * reader class. Each test starts a read with call() or a clear with onCleared(); answer then plays
 * the ECU on its own thread by taking the first request from the PoolManager and handling it with
 * a reply. The tests check the callbacks and that bucket 0 of the pool is empty.
 */
package app.dtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gauge2.DisplayText;
import app.queue.LevelConfig;
import app.gauge2.ModuleDescriptor;
import app.gauge2.RequestSender;
import app.gauge2.RequestTarget;
import app.protocol.DataHandler;
import app.queue.PoolManager;
import app.requests.ObdRequest;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import timing.Timestamp;

/**
 * The trouble-code driver over a fake reader: codes decoded from a reply reach onDtcFound, the
 * read ends with the count, a silent ECU ends with onNoDtcs, and the requests leave the queue.
 * (Pending: needs app/dtc/DtcPoller's closure in the build.)
 */
@RunWith(RobolectricTestRunner.class)
public class DtcPollerTest {

    /**
     * Titles are "P" plus the byte value, e.g. 7 gives "P7", which the tests compare.
     */
    static final class Code extends DisplayText {
        final int value;

        Code(int value) {
            this.value = value;
        }

        @Override
        public String title(Resources resources) {
            return "P" + this.value;
        }

        @Override
        public String description(Resources resources) {
            return "code " + this.value;
        }
    }

    static final class Request extends ObdRequest {
        Request(int id) {
            super(id, new byte[]{(byte) id}, new ArrayList<DataHandler>());
        }

        @Override
        public void handle(byte[] data, Timestamp time, Obd1Protocol protocol) {
            // The protocol is ignored; data and time go to dispatch, so the page's DataHandler
            // sees the raw reply.
            dispatch(data, time);
        }
    }

    /** Reads one page; each non-zero reply byte is a code. */
    public static final class FakeReader extends RequestSender {
        public FakeReader(RequestTarget host) {
            super(host);
        }

        @Override
        public ObdRequest[] selectRequests(ObdRequest[] retrieved, boolean init) {
            // Every call builds a fresh 0x40 page with its own listener; retrieved and init are
            // ignored.
            final ObdRequest page = new Request(0x40);
            page.addListener(new DataHandler() {
                @Override
                public void onResult(byte[] data, Timestamp time) {
                    for (byte b : data) {
                        // Zero bytes are skipped: {7, 0, 9} yields P7 and P9, and {0, 0} yields
                        // nothing.
                        if (b != 0) {
                            send(new Code(b));
                        }
                    }
                }
            });
            return new ObdRequest[]{page};
        }

        @Override
        public ObdRequest createRequest() {
            return new Request(0x21);
        }
    }

    static final class Descriptor extends ModuleDescriptor {
        Descriptor() {
            // Only the reader class is given; the other arguments are null.
            super(null, null, FakeReader.class, null);
        }

        @Override
        public String[] getRequiredKeys() {
            return new String[0];
        }

        @Override
        public void configureLevels(LevelConfig config) {
        }

        @Override
        public String[] getOptionalKeys() {
            return new String[0];
        }
    }

    static final class Recorder extends DtcPoller {
        final List<String> codes = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * MIN_VALUE marks a callback that never ran, so asserting 0 cannot pass by default.
         */
        volatile int count = Integer.MIN_VALUE;
        /**
         * volatile because the callbacks arrive on other threads and the test reads them after
         * await.
         */
        volatile boolean none;
        volatile int status = Integer.MIN_VALUE;

        Recorder(PoolManager pool) {
            super(null, new ModuleDescriptor[]{new Descriptor()}, pool, false);
        }

        @Override
        public void onFailure(int status) {
            this.status = status;
            done.countDown();
        }

        @Override
        public void onDtcFound(DisplayText text) {
            // title(null) works because Code ignores its Resources.
            codes.add(text.title(null));
        }

        @Override
        public void onErrorCode(int count) {
            this.count = count;
            done.countDown();
        }

        @Override
        public void onNoDtcs() {
            none = true;
            done.countDown();
        }
    }

    /** Plays the ECU: answers the first queued request with the given bytes. */
    private static void answer(final PoolManager pool, final byte[] reply) {
        // The reply comes from a separate thread, not the test thread that waits on the latch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ObdRequest request = pool.acquire();
                // A null protocol is enough because Request.handle ignores it.
                request.handle(reply, Timestamp.now(), null);
            }
        }).start();
    }

    private static int queued(PoolManager pool) {
        // The count in bucket 0 shows whether requests are still queued.
        return pool.buckets[0].count;
    }

    @Test
    public void readReportsEveryCodeThenTheCount() throws Exception {
        PoolManager pool = new PoolManager();
        Recorder poller = new Recorder(pool);
        poller.call();
        answer(pool, new byte[]{7, 0, 9});
        assertTrue(poller.done.await(3, TimeUnit.SECONDS));
        assertEquals(2, poller.codes.size());
        assertEquals("P7", poller.codes.get(0));
        assertEquals("P9", poller.codes.get(1));
        // The count matches the two codes reported.
        assertEquals(2, poller.count);
        assertEquals(0, queued(pool));
    }

    @Test
    public void readWithoutCodesReportsZero() throws Exception {
        PoolManager pool = new PoolManager();
        Recorder poller = new Recorder(pool);
        poller.call();
        answer(pool, new byte[]{0, 0});
        assertTrue(poller.done.await(3, TimeUnit.SECONDS));
        assertTrue(poller.codes.isEmpty());
        // A reply with no codes still ends through onErrorCode, with 0, and not through onNoDtcs.
        assertEquals(0, poller.count);
    }

    @Test
    public void silentEcuEndsWithNoDtcs() throws Exception {
        PoolManager pool = new PoolManager();
        Recorder poller = new Recorder(pool);
        poller.call();
        // No answer is sent, so the wait runs past DtcPoller.TIMEOUT_MS to let the timeout end the
        // read.
        assertTrue(poller.done.await(DtcPoller.TIMEOUT_MS + 3000, TimeUnit.MILLISECONDS));
        assertTrue(poller.none);
        assertEquals(0, queued(pool));
    }

    @Test
    public void clearReportsErasedOnReply() throws Exception {
        PoolManager pool = new PoolManager();
        Recorder poller = new Recorder(pool);
        poller.onCleared();
        answer(pool, new byte[]{1});
        assertTrue(poller.done.await(3, TimeUnit.SECONDS));
        // The clear's reply ends the run through onFailure with status 0.
        assertEquals(0, poller.status);
        assertEquals(0, queued(pool));
    }
}
