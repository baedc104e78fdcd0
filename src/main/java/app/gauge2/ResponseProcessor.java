/*
 * Drives a handshake exchange. When process gets an empty request, it builds a SimpleRequest
 * through a fresh RequestFactory, attaches callbacks, replaces the protocol's queued work with
 * that request and sends it. The callback later calls process with that request, which under the
 * default isEmptyRequest builds the module spec and posts it to the handshake callback through
 * AppUtils.runOnMainThread. An optional timer is scheduled at construction and stopped by
 * cancelTimeout.
 */
package app.gauge2;

import app.main.ObdStateMachine;
import app.main.ScheduledTask;
import app.parse.ParseResult;
import app.queue.Bucket;
import app.queue.PoolManager;
import app.requests.ObdRequest;
import app.timer.TimeoutHolder;
import app.ui.holder.ViewHolderAdapter;
import app.ui.util.AppUtils;
import app.util.ResetAction;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import net.melmeza.melmeza.obd.obd1.CallbackRunnable;
import net.melmeza.melmeza.obd.obd1.HandshakeResultCallback;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

public abstract class ResponseProcessor {
    public final ModuleDescriptor descriptor;
    public final Class requestClass;

    public final HandshakeListener callback;
    public final HandshakeHost target;
    public final TimeoutHolder timeout;
    public ParseResult result = new ParseResult("", "");
    public String name = null;

    public ResponseProcessor(ModuleDescriptor descriptor, Class requestClass, HandshakeListener callback, HandshakeHost target, boolean timeout) {
        this.descriptor = descriptor;
        this.requestClass = requestClass;
        this.callback = callback;
        this.target = target;

        TimeoutHolder holder = null;
        // With timeout set, a task is scheduled on the shared OBD timer with a delay of 10000; the
        // holder keeps the task so that cancelTimeout can stop it.
        if (timeout) {
            holder = new TimeoutHolder(6);
            ScheduledTask handler = new ScheduledTask(holder, 1);
            holder.task = handler;
            ObdStateMachine.obdTimer.schedule(handler, 10000L);
        }
        this.timeout = holder;
    }

    public abstract ParseResult parseResult(byte[] payload, ObdRequest request);

    public abstract void configure(RequestFactory builder, ObdRequest request);

    public boolean isEmptyRequest(ObdRequest request) {
        return request == null;
    }

    public boolean accept(SimpleRequest request) {
        return true;
    }

    public final void cancelTimeout() {
        if (timeout != null) {
            // Locked on the holder so the cancel and the clear happen together; the reset is
            // posted on each call made with a holder, even when the task was already cleared.
            synchronized (this.timeout) {
                ScheduledTask timer = (ScheduledTask) timeout.task;

                if (timer != null) {
                    timer.cancel();
                    timeout.task = null;
                }
                AppUtils.runOnMainThread(new ResetAction(2));
            }
        }
    }

    public final void process(ObdRequest request) {
        if (isEmptyRequest(request)) {
            RequestFactory t;
            try {
                Constructor<?> f = requestClass.getDeclaredConstructor();
                f.setAccessible(true);
                // requestClass must have a no-argument constructor; any failure becomes a
                // RuntimeException.
                t = (RequestFactory) f.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("PR_FA_HS_CN", e);
            }

            // This is fixed before configure, so configure must not make the factory threaded,
            // because createRequest would then throw when it finds blockClass is not
            // ThreadedRequest.
            t.blockClass = SimpleRequest.class;
            configure(t, request);

            SimpleRequest req = (SimpleRequest) t.createRequest();

            if (accept(req)) {
                // The parser callback is attached only when accept allows it, and it is added
                // before the one that re-enters process.
                req.addListener(new ResultCallback(this, req, 0));
            }
            req.addListener(new ResultCallback(this, req, 1));
            Obd1Protocol prot = (Obd1Protocol) target;
            PoolManager queue = prot.pool;

            // Clearing each bucket and adding the request happen under one lock, which leaves the
            // handshake request as the only item in the buckets when sendRequest runs.
            synchronized (queue.buckets) {
                for (Bucket list : queue.buckets) {
                    list.clear();
                }
                queue.buckets[0].add(req);
            }
            prot.sendRequest();
        } else {
            HandshakeListener cb = callback;
            ViewHolderAdapter spec = descriptor.buildSpec();
            String name = this.name;
            ((HashMap) spec.primary).put(2131952530, name);
            HandshakeResultCallback handshake = (HandshakeResultCallback) cb;
            AppUtils.runOnMainThread(new CallbackRunnable(handshake, spec, 0));
        }
    }
}
