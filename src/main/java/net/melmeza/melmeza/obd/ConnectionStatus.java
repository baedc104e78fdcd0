/*
 * Defines connection-state bit flags, each a distinct power of two, and maps a single flag value
 * back to its field name by reflecting over the class's declared fields.
 */
package net.melmeza.melmeza.obd;

import androidx.annotation.Keep;

import java.lang.reflect.Field;

public class ConnectionStatus {
    @Keep
    public static final int FLAG_DISCONNECTED = 0x1;
    @Keep
    public static final int FLAG_CONNECTING = 0x2;
    @Keep
    public static final int FLAG_CONNECTED = 0x4;
    @Keep
    public static final int FLAG_WAITING = 0x8;
    @Keep
    public static final int FLAG_WAITING_INDEFINITELY = 0x10;
    @Keep
    public static final int FLAG_STOPPED = 0x20;

    public static String findFlagName(int value) {
        for (Field f : ConnectionStatus.class.getDeclaredFields())
            try {
                Object val = f.get(null);
                // Combined values such as 0x6 match no field, so the method returns null.
                if (val instanceof Integer && (int) val == value)
                    return f.getName();
            } catch (IllegalAccessException e) {
                String message = "Connection status verbose: " + e;
            }
        return null;
    }
}
