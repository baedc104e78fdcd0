/*
 * Runs on its own thread to find a datalog file, open it as a gauge session and hand the session
 * to a weakly held callback. With no location given, it may ask a bound service for a hub buffer
 * and waits for it. Failing that, it falls back to the current file for the active profile and
 * adapter. The file's first byte selects the key used to create the gauge, and the callback is
 * skipped once it has been collected.
 */
package app.datalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.binding.ServiceBinding;
import app.connection.ProtocolBase;
import app.core.LogLocation;
import app.export.ui.LogFile;
import app.export.ui.ProtocolKey;
import app.files.DatalogFiles;
import app.log.Logger2;
import app.main.AdapterType;
import app.profile.ReportCallback;
import app.service.ServiceCallback;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class DatalogReader extends Thread {

    public final LogLocation source;
    public final boolean loadFromHub, notifyListener;
    public final WeakReference<DatalogCallback> listenerRef;

    public DatalogReader(LogLocation entry, boolean hubDatalog, WeakReference<DatalogCallback> ref, boolean notifyListener) {
        super("Acme_Datalog_Reader_Instantiate_Thread");
        this.source = entry;
        this.loadFromHub = hubDatalog;
        this.listenerRef = ref;
        this.notifyListener = notifyListener;
    }

    @Override
    public void run() {
        // Bit 0x01 means no location was passed in, 0x02 that a hub buffer was found, and 0x04
        // that swapBuffers reported true.
        int flags = 0x01;
        String origin = null;
        LogLocation entry = source;
        if (entry == null) {
            if (loadFromHub) {
                // One-element arrays let the service callback hand back the protocol and clear the
                // waiting flag from another thread.
                final ProtocolBase[] outer = {null};
                final boolean[] waiting = {true};
                new ServiceBinding(AppUtils.appContext, 3).send(new ServiceCallback(new ReportCallback(this, outer, waiting, 10), 1));
                // If the reply has not arrived yet, the thread waits on its own monitor for at
                // most 10 seconds, then reads whatever outer[0] holds.
                if (waiting[0]) {
                    synchronized (this) {
                        try {
                            wait(10000L);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread without calling the listener.
                            e.toString();
                            return;
                        }
                    }
                }
                ProtocolBase state = outer[0];
                DatalogBuffer buffer = state == null ? null : state.datalog;
                if (buffer != null) {
                    flags |= 0x02;
                    // When the swap reports true, the 0x04 bit records it; this only shows up as
                    // the flushed value in the error message.
                    if (buffer.swapBuffers(false)) {
                        flags |= 0x04;
                    }
                    entry = (LogLocation) buffer.primary;
                }
            }
            if (entry == null) {
                // Also reached when the hub gave no buffer or loading from the hub was off.
                entry = DatalogFiles.current(CarProfileManager.profileId, AdapterType.current);
            }
        } else {
            // 0x00 marks a location chosen by the caller; only then is the file name kept as
            // origin.
            flags = 0x00;
        }
        DatalogGauge session = null;
        try {
            if (!((File) entry.primary).exists() || ((File) entry.primary).length() <= 0) {
                // A missing or empty file is an error only when it came from a hub buffer;
                // otherwise session stays null and the listener gets null.
                if ((flags & 0x03) == 0x03) { // both flags set?
                    throw new DatalogException(((File) entry.primary).getName() + ", size=" + ((File) entry.primary).length() + ", flushed=" + ((flags & 0x04) == 0x04));
                }
            } else {
                if (0x00 == flags) {
                    origin = ((File) entry.primary).getName();
                }
                int seq;
                try (FileInputStream fis = new FileInputStream(((File) entry.primary))) {
                    // The file is non-empty here, so read returns a byte value 0 to 255, never -1.
                    seq = fis.read();
                }
                session = Obd1Base.forAdapter(((AdapterType) entry.secondary)).createGauge(new ProtocolKey(entry, (byte) seq));
            }
        } catch (IOException e) {
            // DatalogException is caught as an IOException; only that subtype is also passed to
            // logException, and every IOException shows the load-error toast.
            if (e instanceof DatalogException) {
                AppUtils.logException(e);
            }
            e.toString();
            Logger2.info("Error opening file: " + ((File) entry.primary).getName());
            UiUtils.toastResource(R.string.toast_log_file_load_error, true);
            session = null;
        }
        DatalogCallback listener = listenerRef.get();
        if (listener != null) {
            // The last argument is false only when notifyListener is set and no location was
            // passed in.
            listener.onResult(session, new LogFile(
                    origin == null ? "" : origin,
                    (AdapterType) entry.secondary), !(notifyListener && 0x00 != flags));
        }
    }
}
