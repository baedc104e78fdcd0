/*
 * Pairs a context with its storage settings; both are fixed at construction and read by whoever
 * holds the client.
 */
package storage;

import android.content.Context;

/** Storage bound to a context and its settings. */
public final class StorageClient {
    public final Context context;
    public final StorageConfig config;

    public StorageClient(Context context, StorageConfig config) {
        this.context = context;
        this.config = config;
    }
}
