/*
 * Every read and clear follows the same path: createSender builds one reader per config, and
 * sendAndWait queues the readers' requests with one ReplyHandler each, all feeding a single
 * CountDownLatch. The latch decides whether every request got a reply within TIMEOUT_MS. After
 * that, each reader's pendingCount gives the outcome, which is reported through onErrorCode,
 * onNoDtcs or onFailure. Codes decoded while replies come in reach onDtcFound before that final
 * report.
 */
package app.dtc;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.gauge2.DisplayText;
import app.gauge2.ModuleDescriptor;
import app.gauge2.RequestSender;
import app.gauge2.RequestTarget;
import app.log.Logger2;
import app.main.AdapterType;
import app.protocol.DataHandler;
import app.queue.Bucket;
import app.queue.PoolManager;
import app.requests.ObdRequest;
import net.melmeza.melmeza.obd.obd1.TargetAdapter;
import timing.Timestamp;

/**
 * Reads and clears the trouble codes of the connected ECU through the running poller's queue.
 * Each protocol's reader (the descriptor's inputClass, a RequestSender) builds the requests and
 * decodes the replies; every code it finds comes back through store (RequestSender.send) and is
 * reported with onDtcFound. The requests go into the fastest bucket of the pool and are taken out
 * again once answered or when the wait runs out. The work runs on its own thread; the results
 * are reported from there (subclasses post them to the main thread).
 */
public abstract class DtcPoller {
    /** How long one read or clear waits for all replies, in ms. */
    public static final long TIMEOUT_MS = 5000L;

    public final AdapterType adapterType;
    public final ModuleDescriptor[] configs;
    public final PoolManager pool;
    /**
     * Passed to each reader's selectRequests during a read; clear does not use it.
     */
    public final boolean withMisfire;

    public DtcPoller(AdapterType adapterType, ModuleDescriptor[] configs, PoolManager pool, boolean withMisfire) {
        this.adapterType = adapterType;
        this.configs = configs;
        this.pool = pool;
        this.withMisfire = withMisfire;
    }

    /**
     * The ECU refused or the clear failed (status != 0), or the codes were erased (status 0).
     */
    public abstract void onFailure(int status);

    public abstract void onDtcFound(DisplayText text);

    /**
     * The read finished: -1 the ECU refused it, 0 no code was found, more than 0 that many codes
     * were reported.
     */
    public abstract void onErrorCode(int count);

    /**
     * Not every reply came in time: the diagnostics could not be read.
     */
    public abstract void onNoDtcs();

    /**
     * One code decoded by a reader (RequestSender.send).
     */
    public final void store(DisplayText text) {
        onDtcFound(text);
    }

    /**
     * Reads the trouble codes of every config.
     */
    public final void call() {
        // Each call starts a new thread, so two calls in a row run two reads side by side on the
        // same pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "dtc-read").start();
    }

    /**
     * Sends the clear command of every config.
     */
    public final void onCleared() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, "dtc-clear").start();
    }

    final void read() {
        try {
            ArrayList<RequestSender> senders = new ArrayList<>();
            ArrayList<ObdRequest> requests = new ArrayList<>();
            for (ModuleDescriptor config : this.configs) {
                RequestSender sender = createSender(config);
                senders.add(sender);
                // getRequests may return null. In that case the single request from createRequest
                // is what selectRequests chooses from.
                ObdRequest[] pages = sender.getRequests();
                ObdRequest[] selected = sender.selectRequests(
                        pages != null ? pages : new ObdRequest[]{sender.createRequest()}, this.withMisfire);
                // The pages themselves are sent as well, along with what selectRequests chose.
                // addAll drops nulls and repeats.
                if (pages != null) {
                    addAll(requests, pages);
                }
                addAll(requests, selected);
            }
            // A timeout on any request reports onNoDtcs, even if some readers did get their
            // replies.
            if (!sendAndWait(requests)) {
                onNoDtcs();
                return;
            }
            int count = 0;
            for (RequestSender sender : senders) {
                int pending = sender.pendingCount.get();
                // A negative pendingCount marks a refused read and ends with onErrorCode(-1),
                // whatever the other readers counted.
                if (pending < 0) {
                    onErrorCode(-1);
                    return;
                }
                // Example: two readers with pendingCount 2 and 0 give onErrorCode(2).
                count += pending;
            }
            onErrorCode(count);
        } catch (Exception e) {
            Logger2.info("DTC read failed: " + e);
            onNoDtcs();
        }
    }

    final void clear() {
        try {
            ArrayList<RequestSender> senders = new ArrayList<>();
            ArrayList<ObdRequest> requests = new ArrayList<>();
            for (ModuleDescriptor config : this.configs) {
                RequestSender sender = createSender(config);
                senders.add(sender);
                // For a clear, each reader contributes only its createRequest, without getRequests
                // or selectRequests.
                requests.add(sender.createRequest());
            }
            if (!sendAndWait(requests)) {
                // A timeout is reported as onFailure(-1), the same as a refusal; onFailure(0)
                // below is the success case.
                onFailure(-1);
                return;
            }
            for (RequestSender sender : senders) {
                if (sender.pendingCount.get() < 0) {
                    onFailure(-1);
                    return;
                }
            }
            onFailure(0);
        } catch (Exception e) {
            Logger2.info("DTC clear failed: " + e);
            // Any exception, including reflective ones from createSender, also ends as
            // onFailure(-1).
            onFailure(-1);
        }
    }

    /**
     * The config's reader, storing what it decodes into this poller.
     */
    public final RequestSender createSender(ModuleDescriptor config) throws Exception {
        // The reader class must declare a constructor that takes exactly RequestTarget; the
        // instance is given a TargetAdapter wrapping this poller.
        Constructor ctor = config.inputClass.getDeclaredConstructor(RequestTarget.class);
        ctor.setAccessible(true);
        return (RequestSender) ctor.newInstance(new TargetAdapter(this));
    }

    private static void addAll(ArrayList<ObdRequest> list, ObdRequest[] requests) {
        for (ObdRequest request : requests) {
            // contains compares with equals, so a request equal to one already listed is skipped.
            if (request != null && !list.contains(request)) {
                list.add(request);
            }
        }
    }

    /**
     * Queues the requests and waits until each has had a reply (after the reader's own
     * handlers) or the time runs out; then takes them out of the queue. True when all replied.
     */
    final boolean sendAndWait(ArrayList<ObdRequest> requests) throws InterruptedException {
        // The latch starts at one per listed request. An empty list gives 0, so await returns true
        // at once and the operation reports success with nothing sent.
        final CountDownLatch latch = new CountDownLatch(requests.size());
        for (ObdRequest request : requests) {
            // Handlers are attached before any request is queued, so a reply cannot arrive before
            // its handler is in place.
            request.addListener(new ReplyHandler(latch));
        }
        // Every request goes into buckets[0], whatever level loadRequests would give it.
        Bucket bucket = this.pool.buckets[0];
        for (ObdRequest request : requests) {
            bucket.add(request);
        }
        try {
            // await returns false when TIMEOUT_MS passes before every handler has counted down.
            return latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } finally {
            // The finally block removes the requests after a timeout, an interruption or success
            // alike, so none of them stays queued.
            for (ObdRequest request : requests) {
                remove(bucket, request);
            }
        }
    }

    /**
     * Takes exactly this request out of the bucket; others of the same name stay.
     */
    private static void remove(Bucket bucket, ObdRequest request) {
        // Locking the bucket keeps the take-out and the put-back from interleaving with other code
        // that locks the same bucket.
        synchronized (bucket) {
            ArrayList<ObdRequest> others = new ArrayList<>();
            ObdRequest removed;
            // removeByKey takes requests of this name one at a time. Those that are not this exact
            // instance are set aside and added back afterwards. If the instance is not in the
            // bucket, the loop ends at null and every other request goes back.
            while ((removed = bucket.removeByKey(request.getName())) != null && removed != request) {
                others.add(removed);
            }
            for (ObdRequest other : others) {
                bucket.add(other);
            }
        }
    }

    /**
     * Counts the first reply of one request.
     */
    static final class ReplyHandler implements DataHandler {
        final CountDownLatch latch;
        /**
         * answered keeps a second reply from counting the latch down again, which would otherwise
         * let another request's missing reply go unnoticed.
         */
        boolean answered;

        ReplyHandler(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public synchronized void onResult(byte[] data, Timestamp time) {
            if (!this.answered) {
                this.answered = true;
                this.latch.countDown();
            }
        }
    }
}
