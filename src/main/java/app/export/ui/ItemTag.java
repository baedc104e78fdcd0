/*
 * Keeps a row's saved KeyListener together with the LogFile that the row shows.
 */
package app.export.ui;

import android.text.method.KeyListener;

public final class ItemTag extends net.melmeza.melmeza.system.SavedKeyListener {
    public final LogFile logFile;

    public ItemTag(KeyListener keyListener, LogFile logFile) {
        super(keyListener);
        this.logFile = logFile;
    }
}
