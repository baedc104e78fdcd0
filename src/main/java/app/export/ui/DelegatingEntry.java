package app.export.ui;

import app.core.LogLocation;
import app.main.AdapterType;

/**
 * A {@linkplain LogLocation file entry} which takes its file name from another entry.
 */
public final class DelegatingEntry extends LogLocation {

    public final LogLocation inner;

    public DelegatingEntry(String displayName, AdapterType type, String uri, LogLocation file) {
        super(type, displayName, uri);
        inner = file;
    }

    /**
     * The name always comes from the wrapped entry, never from the display name given to the
     * constructor.
     */
    @Override
    public final String getFileName() {
        return inner.getFileName();
    }
}
