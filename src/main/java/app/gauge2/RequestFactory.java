/*
 * Builds an ObdRequest from the bytes, callbacks and options set on its fields. createRequest
 * computes an id from the bytes, picks a threaded or a plain constructor, starts a RequestThread
 * when one is needed, and instantiates blockClass reflectively; the thread and the chosen
 * blockClass stay on the factory for later builds.
 */
package app.gauge2;

import app.connection.RequestThread;
import app.protocol.DataHandler;
import app.requests.ObdRequest;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RequestFactory {
    public ArrayList extras;
    public byte[] data;
    public Class blockClass;
    public RequestThread thread;
    public boolean threaded;

    public abstract int computeId(byte[] request);

    public final ObdRequest createRequest() {
        byte[] bytes = data;
        // data must be set before createRequest is called; computeId only ever receives non-null
        // bytes.
        if (bytes == null) {
            throw new IllegalArgumentException("request bytes null");
        }

        int id = computeId(bytes);

        Class[] ctorTypes;
        Object[] ctorArgs;
        RequestThread thread = this.thread;

        if (thread != null || threaded) { // threaded request, starts a new thread if none was provided
            ctorTypes = new Class[]{int.class, byte[].class, List.class, RequestThread.class};
            ctorArgs = new Object[4];
            // The new thread is named from the id in hex; e.g. id 255 gives "0xff".
            if (thread == null) {
                (this.thread = new RequestThread("0x" + Integer.toHexString(id))).start();
            }
            ctorArgs[3] = this.thread;

            if (blockClass != null && blockClass != ThreadedRequest.class) {
                throw new IllegalStateException("block class is already defined!");
            }
            // blockClass stays set afterwards; a later threaded build passes the check above and
            // reuses the stored thread.
            blockClass = ThreadedRequest.class;
        } else {
            // basic request, without thread
            ctorTypes = new Class[]{int.class, byte[].class, List.class};
            ctorArgs = new Object[3];
        }

        ctorArgs[0] = id;
        ctorArgs[1] = data;
        // A null extras list is replaced by a fresh empty list for this request only; the field
        // itself stays null.
        ctorArgs[2] = extras == null ? new ArrayList<>() : extras;

        // A plain build with no class chosen defaults to TimedRequest; a class set earlier, such
        // as SimpleRequest, is kept and must offer the three-argument constructor.
        if (blockClass == null) {
            blockClass = TimedRequest.class;
        }

        try {
            Constructor<?> c = blockClass.getDeclaredConstructor(ctorTypes);
            c.setAccessible(true);
            return (ObdRequest) c.newInstance(ctorArgs);
        } catch (Exception e) {
            throw new RuntimeException("PR_BL_BU_CR", e);
        }
    }

    /**
     * Each call replaces extras with a new list holding the given handlers in order.
     */
    public final void setCallbacks(DataHandler... handlers) {
        ArrayList list = new ArrayList();
        Collections.addAll(list, handlers);
        this.extras = list;
    }
}
