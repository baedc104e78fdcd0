/*
 * Process-wide log sink held in the static instance. Each append stamps the message with
 * timeFormat, which must be set before the first call or the format call fails with a
 * NullPointerException. When a UI listener is attached through the weak reference, the entry is
 * posted to it as a kind 0 DispatchTask. Otherwise it goes straight into the size-limited buffer.
 * setVerbose switches the visible window between 128 and 1024 entries.
 */
package app.log;

import app.ui.util.AppUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.melmeza.melmeza.activity.LogActivity;

public final class Logger2 {
    public static final Logger2 instance = new Logger2();
    public final LogBuffer buffer;
    public SimpleDateFormat timeFormat;
    /**
     * A weak reference, so the logger never keeps a closed screen alive. It starts out empty, and
     * an empty reference means entries are buffered directly.
     */
    public WeakReference<UiThreadExecutor> listenerRef = new WeakReference<UiThreadExecutor>(null);
    public int verbose = 0;

    public Logger2() {
        LogBuffer buffer = new LogBuffer();
        buffer.limit = 128;
        this.buffer = buffer;
    }

    // Adds an entry, on the UI thread when a listener is attached.
    public final void append(final String message) {
        final LogEntry entry = new LogEntry(this.timeFormat.format(new Date()), message);
        final UiThreadExecutor listener = this.listenerRef.get();
        if (listener != null) {
            listener.runOnUiThread(new DispatchTask(this, entry, listener, 0));
        } else {
            this.buffer.addLimited(entry);
        }
    }

    public final void setVerbose(final boolean b) {
        this.verbose = (b ? 1 : 0);
        final LogBuffer buffer = this.buffer;
        final int n = b ? 1024 : 128;
        // Changes the limit while holding the buffer's own monitor, the same lock that LogBuffer's
        // synchronized methods and the adapter's count use.
        synchronized (buffer) {
            buffer.limit = n;
        }
        final UiThreadExecutor listener = this.listenerRef.get();
        // This refresh runs on the caller's thread, not through runOnUiThread.
        if (listener != null) {
            ((LogActivity)listener).logAdapter.notifyDataSetChanged();
        }
    }

    public static void info(final String s) {
        instance.append(s);
    }

    public static void logFormatted(String label, final String detail) {
        // The label and detail are passed as the two format arguments of a string resource, and
        // the formatted result is what gets logged.
        label = AppUtils.appContext.getString(2131953101, new Object[] { label, detail });
        instance.append(label);
    }

    public static void logReceived(final String s) {
        instance.append(com.google.android.gms.internal.ads.a_2.u("[RX] ", s));
    }
}
