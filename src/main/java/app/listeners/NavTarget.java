/*
 * Prepares the conversion of a datalog into a sibling file. The constructor reads the key's
 * LogLocation and removes any leftover converting file. It records the source as protocol and a
 * new LogLocation for the converted file as spec, keeping the source's adapter type and third
 * field. Subclasses write the data in prepare.
 */
package app.listeners;

import app.core.LogLocation;
import app.export.ui.ProtocolKey;
import app.main.AdapterType;

import java.io.File;

/**
 * A conversion of an old datalog to the current version: protocol is the log to convert (the
 * key's file), spec a new file beside it, empty until prepare() writes the converted log into it.
 * The caller then puts spec's file in the place of protocol's.
 */
public abstract class NavTarget {
    public final Object protocol;
    public final Object spec;

    public NavTarget(ProtocolKey key) {
        LogLocation source = key.file;
        File file = (File) source.primary;
        // For a log named trip.log, the target is trip.log.converting in the same folder.
        File converted = new File(file.getParentFile(), file.getName() + ".converting");
        // Removes a leftover file from an earlier conversion so that prepare starts from nothing;
        // a missing file is not an error, and the result is not checked.
        converted.delete();
        this.protocol = source;
        // Only the file changes; the adapter type and the third field are copied from the source,
        // so the converted log is described like the original.
        this.spec = new LogLocation(converted, (AdapterType) source.secondary, (String) source.tertiary);
    }

    /** Writes the converted log into spec's file. */
    public abstract void prepare();
}
