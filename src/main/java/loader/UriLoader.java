/*
 * Loads media URIs through a MediaUriFetcher that is given both an HTTP loader and a file loader,
 * keyed by a signature of the URI. handles accepts only media URIs on SDK 29 or later, so other
 * URIs are left to other loaders.
 */
package loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import loadconfig.LoadSettings;

import model.DataLoader;
import model.LoadEntry;

import app.parcel2.ParcelHelper;

import signature.ModelSignature;

public final class UriLoader
  implements DataLoader {
    public final Context context;
    public final DataLoader httpLoader;
    public final DataLoader fileLoader;
    public final Class dataClass;
    public UriLoader(Context context, DataLoader httpLoader, DataLoader fileLoader, Class dataClass) {
        // Keeping the application context rather than the caller's avoids tying the loader to an
        // activity's lifetime.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.httpLoader = httpLoader;
        this.fileLoader = fileLoader;
        this.dataClass = dataClass;
    }
    @Override
    public final LoadEntry buildLoadData(Object model, int width, int height, LoadSettings options) {
        Uri uri = (Uri)model;
        ModelSignature signature = new ModelSignature(uri);
        Object shared = MediaUriFetcher.shared;
        Class class_ = this.dataClass;
        MediaUriFetcher fetcher = new MediaUriFetcher(this.context, this.httpLoader, this.fileLoader, uri, width, height, options, class_);
        return new LoadEntry(signature, fetcher);
    }
    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri)model;
        // Below SDK 29 every URI is rejected, whatever its kind.
        return Build.VERSION.SDK_INT >= 29 && ParcelHelper.isMediaUri(uri);
    }
}
