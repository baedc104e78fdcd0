/*
 * Base for the import targets of the file picker. A subclass gives the byte signatures used to
 * choose a listener, receives the opened source in onPicked, and may override onResult to get the
 * imported data.
 */
package app.ui.util;

import app.connectivity.NetworkConnectivityMonitor;

/**
 * Receives a picked file. ParcelHelper.importFromIntent hands the file to the first listener
 * whose signature (one of getMimeTypes()) occurs near the start of the file.
 */
public abstract class PickListener {
    /** True when the importer runs on its own, with no callback to report to. */
    public final boolean multiple;

    public PickListener(boolean multiple) {
        this.multiple = multiple;
    }

    /** Byte signatures that mark a file this listener reads. */
    public abstract String[] getMimeTypes();

    public abstract void onPicked(NetworkConnectivityMonitor source);

    /** Receives what was imported from the picked file; nothing to do by default. */
    public void onResult(Object result) {
    }
}
