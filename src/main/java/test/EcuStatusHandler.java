/*
 * Emulates an ECU status endpoint keyed on the first request byte. Command 0x10 returns one fixed
 * byte. Command 0x20 encodes named readings into the inherited frame buffer and appends a byte
 * checksum. Any other command is echoed back unchanged.
 */
package test;

import android.annotation.SuppressLint;
import net.melmeza.melmeza.bluetooth.DataListener;

public class EcuStatusHandler extends BaseEcuHandler {

    @SuppressLint("VisibleForTests")
    public EcuStatusHandler(DataListener listener) {
        // Sets bytes 12 to 15 of the inherited frame once; none of the direct writes in
        // handleRequest touch them, so they stay inside the checksummed range.
        super(listener, (byte) 0x17, (byte) 0x80);
        byte[] parameters = frame;
        parameters[12] = 1;
        parameters[13] = 0x08;
        parameters[14] = 0x20;
        parameters[15] = (byte) 0x80;
    }

    @Override
    public final int nextIndex(int index) {
        return index+1;
    }

    @Override
    public final byte[] handleRequest(byte[] request) {
        refreshValues();
        switch (request[0]) {
            case 0x10 :
                return new byte[]{(byte) 0xCD};
            case 0x20 :
                insert(0, 0x33);
                // For example, REV 999 gives 1875000 / 1000 = 1875, sent little-endian as 0x4B and
                // 0x07; the +1 keeps REV 0 from dividing by zero.
                int interval = 1875000 / ((int) getValue("REV") + 1);
                byte[] queue = frame;
                queue[6] = (byte) interval;
                queue[7] = (byte) (interval >> 8);
                queue[0] = (byte) (80 - (getValue("ECT") / 2));
                queue[1] = (byte) (80 - (getValue("IAT") / 2));
                queue[2] = (byte) (getValue("O2S") * 51);
                queue[4] = (byte) ((getValue("MAP") + 75) / 7.5f);
                queue[25] = (byte) (270 * getValue("BAT") / 26);
                int shortTrim = (int) (32768 * getValue("$ST"));
                queue[27] = (byte) shortTrim;
                queue[28] = (byte) (shortTrim >> 8);
                int longTrim = (int) (32768 * getValue("$LT"));
                queue[29] = (byte) longTrim;
                queue[30] = (byte) (longTrim >> 8);
                int injection = (int) (312.5f * getValue("INJ$DUR"));
                queue[17] = (byte) injection;
                queue[18] = (byte) (injection >> 8);
                queue[19] = (byte) (int) (4 * (6 + getValue("IGN$ADV")));
                // Checksum over the first 51 bytes
                byte sum = 0;
                // The byte sum wraps modulo 256 and covers bytes 0 to 50, so it must run after
                // every field above is written.
                for (int i = 0; i < 51; i++) {
                    sum += queue[i];
                }
                queue[51] = sum;
                return queue;
            default :
                return request;
        }
    }
}
