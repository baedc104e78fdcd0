/*
 * Abstract DataListener that holds a fixed-size byte buffer and a fill length for a Counted
 * source; drain returns a copy of the first length bytes and sets length back to zero.
 */
package app.gauge2;

import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.obd.obd1.Counted;

import java.util.Arrays;

public abstract class BufferedSink implements DataListener {
    public final byte[] buffer;
    public final Counted source;
    public volatile int length;

    public BufferedSink(int cap, Counted sourceClass) {
        this.buffer = new byte[cap];
        this.source = sourceClass;
    }

    public byte[] drain() {
        byte[] res = Arrays.copyOfRange(this.buffer, 0, this.length);
        this.length = 0;
        return res;
    }
}
