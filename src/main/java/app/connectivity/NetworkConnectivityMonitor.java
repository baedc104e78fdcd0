package app.connectivity;

import android.net.Uri;

import app.ui.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Objects;

/**
 * A file the user picked: a plain File when connected is true, else a content Uri.
 */
public final class NetworkConnectivityMonitor {
    public final Object source;
    public final Object lock;
    public boolean connected;
    /** The signature that ParcelHelper.importFromIntent found in the file, or null. */
    public String state;

    public InputStream openInputStream2() throws FileNotFoundException {
        InputStream openInputStream;
        // When connected is true, source is read as a File; otherwise lock is opened as a content
        // Uri, and a null stream throws.
        if (connected) {
            openInputStream = new FileInputStream((File) source);
        } else {
            openInputStream = AppUtils.appContext.getContentResolver().openInputStream((Uri) lock);
            Objects.requireNonNull(openInputStream);
        }
        return openInputStream;
    }

    public NetworkConnectivityMonitor(final boolean connected, final File finishedBitmap, final Uri uri) {
        this.connected = connected;
        this.source = finishedBitmap;
        this.lock = uri;
    }
}
