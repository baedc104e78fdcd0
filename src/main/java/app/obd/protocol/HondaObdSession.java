/*
 * Obd1ExtendedProtocol session fixed to the HONDATA adapter type. It passes the nested
 * HondaObdCommand as the event-handler class and Obd1Protocol.FrameAssembler as the frame class,
 * and forwards context, connection class, index and ecuOnly unchanged. HondaObdCommand is a
 * non-static inner class that adds no members.
 */
package app.obd.protocol;

import android.content.Context;

import app.main.AdapterType;
import app.connection.BluetoothConnection;

import net.melmeza.melmeza.obd.obd1.Obd1ExtendedProtocol;

import protocol.Obd1Protocol;

public class HondaObdSession extends Obd1ExtendedProtocol {
    public HondaObdSession(Context context, Class<? extends BluetoothConnection> connectionClass, int index, boolean ecuOnly) {
        // The raw cast is needed because Class<HondaObdCommand> is not a
        // Class<ProtocolEventHandler>. The cast is unchecked.
        super(context, AdapterType.HONDATA, (Class<net.melmeza.melmeza.obd.obd1.Obd1Protocol.ProtocolEventHandler>) (Class) HondaObdCommand.class, connectionClass, Obd1Protocol.FrameAssembler.class, index, ecuOnly);
    }

    public class HondaObdCommand extends net.melmeza.melmeza.obd.obd1.Obd1Protocol.ProtocolEventHandler {
    }
}
