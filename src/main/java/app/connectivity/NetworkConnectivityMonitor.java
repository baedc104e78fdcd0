package app.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import app.cache.CacheEntry;
import app.cache.FileCache;
import app.dispatch.ConnectivityCallback;
import app.maps.loader.MapsHelper;
import app.ui.holder.ValueSupplier;

import com.bumptech.glide.manager.n_2;
import com.bumptech.glide.manager.o_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import net.melmeza.melmeza.activity.ActivityHelper;

/**
 * Each constructor gives source, state and lock different types; only methods matching the
 * constructor used may be called.
 */
public final class NetworkConnectivityMonitor implements o_2 {
    public final Object source;
    public Object state;
    public final Object lock;
    public boolean connected;

    public NetworkConnectivityMonitor(ValueSupplier supplier, n_2 listener) {
        this.lock = new ConnectivityCallback(this, 1);
        this.state = supplier;
        this.source = listener;
    }

    public NetworkConnectivityMonitor(
            Context context, String str, ActivityHelper activityHelper, final boolean flag) {
        this.source = context;
        this.state = str;
        this.lock = activityHelper;
        this.connected = flag;
    }

    @Override
    public boolean a() {
        ValueSupplier factory = (ValueSupplier) state;
        // connected is set from the current network before the callback is registered.
        connected = ((ConnectivityManager) factory.get()).getActiveNetwork() != null;
        try {
            ((ConnectivityManager) factory.get()).registerDefaultNetworkCallback((ConnectivityCallback) lock);
            return true;
        } catch (RuntimeException e) {
            Log.isLoggable("ConnectivityMonitor", 5);
            return false;
        }
    }

    public void finishEdit() throws IOException {
        FileCache.completeEdit((FileCache) lock, this, false);
    }

    public InputStream openInputStream2() throws FileNotFoundException {
        InputStream openInputStream;
        // When connected is true, source is read as a File; otherwise lock is opened as a content
        // Uri, and a null stream throws.
        if (connected) {
            openInputStream = new FileInputStream((File) source);
        } else {
            openInputStream = MapsHelper.app.getContentResolver().openInputStream((Uri) lock);
            Objects.requireNonNull(openInputStream);
        }
        return openInputStream;
    }

    public NetworkConnectivityMonitor(final boolean connected, final File finishedBitmap, final Uri uri) {
        this.connected = connected;
        this.source = finishedBitmap;
        this.lock = uri;
    }

    public File getFile() {
        // Only the entry's current editor may get the file.
        synchronized (((FileCache) lock)) {
            if (((CacheEntry) source).currentEditor != this) {
                throw new IllegalStateException();
            }
            // Marks value 0 as written for an entry not yet readable; readable entries have no
            // flag array.
            if (!((CacheEntry) source).readable) {
                ((boolean[]) state)[0] = true;
            }
            File file = ((CacheEntry) source).files[0];
            ((FileCache) lock).directory.mkdirs();
            return file;
        }
    }

    @Override
    public void unregister() {
        ((ConnectivityManager) ((ValueSupplier) state).get()).unregisterNetworkCallback((ConnectivityCallback) lock);
    }

    public NetworkConnectivityMonitor(final FileCache cache, final CacheEntry source) {
        this.lock = cache;
        this.source = source;
        // One written-flag per cache value, only for entries not yet readable.
        this.state = (source.readable ? null : new boolean[cache.valueCount]);
    }

}
