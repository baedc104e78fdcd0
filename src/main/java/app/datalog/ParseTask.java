/*
 * Copies a byte range of a loaded session's data into a new log file on a worker thread, then
 * posts the outcome to the main thread. When the session has no saved header bytes, a header is
 * built from the session's records and adapter. Otherwise the saved bytes are written as the file
 * header under a file lock.
 */
package app.datalog;

import android.os.Looper;

import app.core.LogLocation;
import app.main.AdapterType;
import app.dispatch.MultiRoleHolder;
import app.gauge.RunnableTask;
import app.ui.util.AppUtils;
import app.listeners.DispatchingCallback;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.obd.obd1.TargetAdapter;

public final class ParseTask implements Runnable {

    public final LogLocation source;
    public final DispatchingCallback callback;
    public final int start, end;
    public final DatalogGauge session;

    public ParseTask(DatalogGauge session, LogLocation entry, int start, int end, DispatchingCallback callback) {
        this.session = session;
        this.source = entry;
        this.start = start;
        this.end = end;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileWriter fileWriter;
        // data2 holds the saved header bytes; null means a header must be built instead.
        final byte[] data = session.data2;
        if (data == null) {
            LogLocation dataSource = (LogLocation) session.primary;
            Obd1Base protocol = Obd1Base.forAdapter(((AdapterType) dataSource.secondary));
            Record[] pids = session.pidArray;
            // The header is rebuilt from the source's adapter, its tertiary name and the session's
            // record list.
            MultiRoleHolder listeners = new MultiRoleHolder(protocol, (String) dataSource.tertiary, pids, (AdapterType) dataSource.secondary, 23, false);
            fileWriter = new FileWriter(source, Long.MAX_VALUE, pids, listeners);
        } else {
            fileWriter = new FileWriter(source, Long.MAX_VALUE);
            // The thread check only guards this branch, where the header is written under a file
            // lock.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                throw new IllegalThreadStateException("Intended for worker thread only");
            }
            TargetAdapter header = new TargetAdapter(data);
            // headerFailed is set when the locked header write returns false.
            fileWriter.headerFailed = !FileWriter.withFileLock(fileWriter.file, "defaultFileHeader", header);
        }
        // end is inclusive, so start 100 and end 199 copy 100 bytes.
        boolean r = fileWriter.writeData(start, (byte[]) session.data, end - start + 1);
        // The callback runs on the main thread with the result of writeData.
        AppUtils.runOnMainThread(new RunnableTask(4, callback, r));
    }
}
