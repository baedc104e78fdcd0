package app.obd.protocol;

import android.content.Context;

import app.main.AdapterType;
import app.connection.BluetoothConnection;

import net.melmeza.melmeza.obd.obd1.Obd1Commands;
import net.melmeza.melmeza.obd.obd1.Obd1ExtendedProtocol;

public class HondaObdSession extends Obd1ExtendedProtocol {
    public HondaObdSession(Context context, Class<? extends BluetoothConnection> connectionClass, int index, boolean ecuOnly) {
        // The raw cast is needed because Class<HondaObdCommand> is not a
        // Class<Obd1Commands.Obd1Extended>. The cast is unchecked.
        super(context, AdapterType.HONDATA, (Class<Obd1Commands.Obd1Extended>) (Class) HondaObdCommand.class, connectionClass, Obd1Protocol.FrameAssembler.class, index, ecuOnly);
    }

    public class HondaObdCommand extends Obd1Commands.Obd1Extended {
    }
}
