package app.ui.util;

import app.connectivity.NetworkConnectivityMonitor;

/**
 * Receives a picked file. ParcelHelper.importFromIntent hands the file to the first listener
 * whose signature (one of getMimeTypes()) occurs near the start of the file.
 */
public abstract class PickListener {
    /** True when the importer runs on its own, with no callback to report to. */
    public final boolean standalone;

    public PickListener(boolean standalone) {
        this.standalone = standalone;
    }

    /** Byte signatures that mark a file this listener reads. */
    public abstract String[] getMimeTypes();

    public abstract void onPicked(NetworkConnectivityMonitor source);
}
