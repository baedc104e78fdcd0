/*
 * Static helpers that depend on init having stored the application context, which the resource
 * readers and crash reporting read. runOnMainThread runs a task inline on the main thread and
 * posts it from any other thread. The hex helpers are inverses of each other.
 */
package app.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * App-wide helpers: the application context, the main-thread handler, resource reads, hex
 * conversion and error logging. The application calls {@link #init} from its onCreate.
 */
public final class AppUtils {
    private static final String TAG = "Melmeza";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Handler of the main thread. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Same main-thread handler, under the name some callers use. */
    public static final Handler handler = mainHandler;
    /** The application context, set by {@link #init}. */
    public static Context appContext;

    private AppUtils() {
    }

    /** Keeps the application context for the static helpers. */
    public static void init(Context context) {
        // Keeping the application context, rather than the given one, avoids holding an activity
        // statically; the fallback covers a context whose getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Runs the task at once on the main thread, or posts it there from any other thread. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs inline, before this call returns; from another thread
        // it runs later, in the main queue's order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Same as {@link #runOnMainThread}. */
    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /** Crash reporting, or null while Firebase is not set up. */
    public static FirebaseCrashlytics getCrashlytics() {
        Context context = appContext;
        // FirebaseCrashlytics.getInstance throws when no default Firebase app exists, so the app
        // list is checked first; before init this also returns null.
        if (context == null || FirebaseApp.getApps(context).isEmpty()) {
            return null;
        }
        return FirebaseCrashlytics.getInstance();
    }

    /** Logs a non-fatal error and hands it to crash reporting when that is set up. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
        FirebaseCrashlytics crashlytics = getCrashlytics();
        if (crashlytics != null) {
            crashlytics.recordException(throwable);
        }
    }

    /** Same as {@link #logException}. */
    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static String getStringResource(int id) {
        // These reads need init to have run; before that appContext is null and they throw
        // NullPointerException.
        return appContext.getString(id);
    }

    public static Boolean getBooleanResource(int id) {
        return appContext.getResources().getBoolean(id);
    }

    public static Integer getIntResource(int id) {
        return appContext.getResources().getInteger(id);
    }

    /**
     * Upper-case hex of {@code length} bytes from {@code offset}, two digits a byte with no
     * separator; {@link #hexToBytes} reads it back.
     */
    public static String bytesToHex(int offset, byte[] bytes, int length) {
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // & 0xFF turns a negative byte into 0..255: byte -85 becomes 171, whose high nibble 10
            // gives 'A' and low nibble 11 gives 'B'. An offset plus length past the array's end
            // throws ArrayIndexOutOfBoundsException.
            int b = bytes[offset + i] & 0xFF;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0F];
        }
        return new String(out);
    }

    /** Same as {@link #bytesToHex}. */
    public static String toHex(int offset, byte[] bytes, int length) {
        return bytesToHex(offset, bytes, length);
    }

    /** Bytes of a hex string, or null when its length is odd or it holds a non-hex digit. */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        // An odd length has no complete last byte.
        if (length % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Character.digit accepts either letter case, so "ab" and "AB" both give -85; it
            // returns -1 for a character that is not a hex digit, which is checked next.
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // "A3" gives 10 << 4 | 3 = 163, which is stored as byte -93.
            bytes[i / 2] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * Parses text into the type of the default value (Integer, Long, Float, Double, Short, Byte or
     * Boolean); a String default gives the text back. A malformed number throws
     * NumberFormatException.
     */
    public static Object parseValue(String text, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            // Only the default's type is used, never its value, so a null default returns the text
            // unchanged; trimming lets " 42 " parse as 42.
            return Integer.valueOf(text.trim());
        } else if (defaultValue instanceof Long) {
            return Long.valueOf(text.trim());
        } else if (defaultValue instanceof Float) {
            return Float.valueOf(text.trim());
        } else if (defaultValue instanceof Double) {
            return Double.valueOf(text.trim());
        } else if (defaultValue instanceof Short) {
            return Short.valueOf(text.trim());
        } else if (defaultValue instanceof Byte) {
            return Byte.valueOf(text.trim());
        } else if (defaultValue instanceof Boolean) {
            // Boolean.valueOf never throws: "yes" or "1" gives false, and "TRUE" gives true.
            return Boolean.valueOf(text.trim());
        }
        return text;
    }
}
