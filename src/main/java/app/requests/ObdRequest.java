/*
 * Base of a polled request. A subclass implements handle for the reply payload, while addListener
 * and dispatch manage the handler list that everyone registering on the request shares. Handlers
 * given to the constructor and those added later go into the same SyncList. The id both matches
 * replies and names the request through getName.
 */
package app.requests;

import app.protocol.DataHandler;

import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;

import java.util.List;

import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import timing.Timestamp;

/**
 * One request frame that the poller sends, and the handlers its reply goes to. The id is the key
 * a reply is matched by (Obd1Protocol.dispatchResponse compares it with the frame header).
 */
public abstract class ObdRequest {
    public final int id;
    public final byte[] data;
    /**
     * The reply handlers. Their list may change (handlers added or swapped) while a reply is being
     * dispatched, which then goes on over the handlers it started with.
     */
    public final SyncList list = new SyncList();
    /**
     * Follows the replies of this request for whoever queued it (e.g. the trouble-code reader);
     * handlers such as ForwardRequest hand replies on to it. Null when nobody follows it.
     */
    public volatile DataHandler processor;

    public ObdRequest(int id, byte[] data, List<DataHandler> callbacks) {
        this.id = id;
        this.data = data;
        // Handlers are added in the order of the given list; a null list throws
        // NullPointerException.
        for (DataHandler handler : callbacks) {
            this.list.add(handler);
        }
    }

    /**
     * Takes the reply payload of this request.
     */
    public abstract void handle(byte[] data, Timestamp time, Obd1Protocol protocol);

    /**
     * Hands the payload to every handler, in the order they were added.
     */
    public final void dispatch(byte[] data, Timestamp time) {
        SyncListIterator iterator = this.list.cursor();
        while (iterator.hasNext()) {
            ((DataHandler) iterator.next()).onResult(data, time);
        }
    }

    public final void addListener(DataHandler handler) {
        this.list.add(handler);
    }

    /**
     * Stops the work this request holds; plain requests hold none.
     */
    public void cancel() {
    }

    /**
     * Stable name of the request, "0x" and its id in hex (e.g. its queue-level preference key).
     */
    public String getName() {
        // For example, id 255 gives "0xff": the digits are lowercase, with no padding.
        return "0x" + Integer.toHexString(this.id);
    }
}
