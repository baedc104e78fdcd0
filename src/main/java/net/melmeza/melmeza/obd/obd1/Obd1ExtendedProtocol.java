/*
 * Variant of Obd1Protocol that remembers the id of the last request prepared for sending and
 * reports it from count, where the base class returns -1.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.Context;

import app.connection.BluetoothConnection;
import app.main.AdapterType;
import app.requests.ObdRequest;
import net.melmeza.melmeza.bluetooth.DataListener;

public abstract class Obd1ExtendedProtocol extends Obd1Protocol {

    /**
     * volatile, so a thread reading count sees the latest id written by prepareRequest.
     */
    public volatile int lastStatus;

    public Obd1ExtendedProtocol(Context context, AdapterType adapterType, Class<ProtocolEventHandler> pollerClass, Class<? extends BluetoothConnection> connectionClass, Class<? extends DataListener> listenerClass, int flags, boolean l) {
        super(context, adapterType, (Class) pollerClass, connectionClass, listenerClass, flags, l);
    }

    @Override
    public final int count() {
        return this.lastStatus;
    }

    @Override
    public final void prepareRequest(ObdRequest request) {
        // sendRequest calls this with each request just before its bytes are written to the
        // connection.
        this.lastStatus = request.id;
    }

}
