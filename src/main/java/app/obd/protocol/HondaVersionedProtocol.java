/*
 * Obd1Base subclass built from a protocol byte that appends one fixed id to its superclass's field
 * ids and creates gauges only for keys whose type is 0. Any other type raises an IOException. That
 * exception, like anything the superclass throws, is rethrown unchanged through sneakyThrow, even
 * though createGauge declares no checked exceptions.
 */
package app.obd.protocol;

import app.datalog.DatalogGauge;
import app.export.ui.ProtocolKey;

import java.io.IOException;
import java.util.ArrayList;

import net.melmeza.melmeza.obd.obd1.Obd1Base;

public final class HondaVersionedProtocol extends Obd1Base {
    public HondaVersionedProtocol(byte protocol) {
        super(protocol);
    }

    @Override
    public final ArrayList getFieldIds() {
        ArrayList ids = super.getFieldIds();
        ids.add(Integer.valueOf(2131952530));
        return ids;
    }

    @Override
    public final DatalogGauge createGauge(ProtocolKey key) {
        try {
            if (key.type != 0) {
                throw new IOException("unknown version");
            }
            return super.createGauge(key);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; its RuntimeException return type only lets this line be
            // written as a throw, so the method compiles without a return.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
