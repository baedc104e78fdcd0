/*
 * Imports picked log files into app storage. getProtocolMap pairs each accepted type key with an
 * AdapterType. onPicked matches the picked item's state against those keys and asks that
 * protocol's Obd1Base for a name. It then makes the name unique, copies the stream to the new
 * LogFile's storage path, and hands the LogFile to onResult, which ImportCallback overrides.
 */
package app.export.ui;

import android.text.format.DateFormat;

import app.connectivity.NetworkConnectivityMonitor;
import app.log.Logger2;
import app.main.AdapterType;
import app.files.DatalogFiles;
import app.ui.util.AppUtils;
import app.ui.util.PickListener;
import app.ui.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import android.content.Context;

public class LogImporter extends PickListener {
    /**
     * Maps "MELMEZA-" plus each AdapterType name to that type, and "write_success" to HOBD. It is
     * rebuilt on every call.
     */
    public static HashMap getProtocolMap() {
        AdapterType adapterType = AdapterType.HOBD;
        HashMap hashMap = new HashMap();
        for (AdapterType adapterType2 : AdapterType.all()) {
            hashMap.put("MELMEZA-".concat(adapterType2.name()), adapterType2);
        }
        hashMap.put("write_success", adapterType);
        return hashMap;
    }

    @Override
    public final String[] getMimeTypes() {
        // The picker's accepted types are exactly these keys, so onPicked can find a match for any
        // item picked through them.
        return (String[]) getProtocolMap().keySet().toArray(new String[0]);
    }

    @Override
    public final void onPicked(NetworkConnectivityMonitor melmezaUri) {
        Iterator it = getProtocolMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Only the entry whose key equals the picked state is handled; with no match nothing
            // is written and onResult is not called.
            if (!((String) entry.getKey()).equals((String) melmezaUri.state)) {
                continue;
            } else {
                Context melmezaApp = AppUtils.appContext;
                AdapterType adapterType = (AdapterType) entry.getValue();
                String str = null;
                try {
                    // A read error is only logged and leaves str null, so the time-based fallback
                    // name is used.
                    String storedName = Obd1Base.forAdapter(adapterType).parseStream(melmezaUri.openInputStream2(), 0);
                    // The text before the first ".hlog" is kept only if isPlainName accepts it:
                    // "trip.hlog" gives "trip", while "../x.hlog" contains '/' and falls back.
                    if (storedName != null && storedName.contains(".hlog")) {
                        str = storedName.substring(0, storedName.indexOf(".hlog"));
                        if (!isPlainName(str)) {
                            str = null;
                        }
                    }
                } catch (IOException e) {
                    AppUtils.logException(e);
                }
                if (str == null) {
                    // Fallback name: "imported_log_" followed by the import time in yyMMdd_HHmmss
                    // form.
                    String logName = "log_" + DateFormat.format("yyMMdd_HHmmss", new Date(System.currentTimeMillis()));
                    str = "imported_" + logName;
                }
                String fileName = com.google.android.gms.internal.ads.a_2.k(str, ".hlog");
                int i = 1;
                // If the first candidate and "trip(1).hlog" both exist, the loop stops at
                // "trip(2).hlog"; the counter grows until DatalogFiles.exists is false.
                while (DatalogFiles.exists(melmezaApp, fileName)) {
                    fileName = new StringBuilder(str).append("(").append(i).append(").hlog").toString();
                    i++;
                }
                LogFile logFile = new LogFile(fileName, adapterType);
                try {
                    // A second stream is opened so the copy starts from the first byte, since
                    // parseStream has already read from the first stream.
                    try (InputStream openInputStream2 = melmezaUri.openInputStream2()) {
                        File file = (File) logFile.getStoragePath().primary;
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            // Copies in 50000-byte chunks until read returns -1.
                            byte[] bArr = new byte[50000];
                            while (true) {
                                int read = openInputStream2.read(bArr);
                                if (read <= -1) {
                                    break;
                                }
                                fileOutputStream.write(bArr, 0, read);
                            }
                        }
                    }
                } catch (Exception e2) {
                    // Any failure while opening or copying shows an error toast and returns before
                    // onResult, so the list never shows a failed import.
                    UiUtils.toastResource(R.string.error, true);
                    e2.toString();
                    return;
                }
                String string = melmezaApp.getString(R.string.toast_imported, "\"" + fileName + "\"");
                Logger2.info(string);
                // The import message is always logged, but shown as a toast only when multiple is
                // set.
                if (this.multiple) {
                    UiUtils.toast(string, false);
                }
                onResult(logFile);
                return;
            }
        }
        return;
    }

    /**
     * True when name has no '/', '\\' or platform separator and is neither "." nor "..", so it
     * names a single entry.
     */
    private static boolean isPlainName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0
                && !name.equals(".") && !name.equals("..");
    }

    public LogImporter(boolean z) {
        super(z);
    }
}
