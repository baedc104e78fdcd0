/*
 * Names a datalog file together with its adapter type and car profile id, in three untyped fields
 * that callers cast back. It can be built from a File directly, or from a type and a file name,
 * which resolves the type's directory under the app's files dir and creates it if needed. It can
 * also be built from a Bundle that carries the same three values. It also serves as the
 * ReadCallback that is told when reading that file ran out of memory.
 */
package app.core;

import android.os.Bundle;

import app.export.ReadCallback;
import app.files.DatalogFiles;
import app.log.Logger2;
import app.main.AdapterType;
import app.ui.util.AppUtils;

import java.io.File;

/**
 * A datalog file: the file itself (primary), the adapter type whose directory holds it (secondary)
 * and the car profile id it belongs to (tertiary).
 */
public class LogLocation implements ReadCallback {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public LogLocation(File file, AdapterType type, String profileId) {
        this.primary = file;
        this.secondary = type;
        this.tertiary = profileId;
    }

    /**
     * The file of this name in the adapter type's datalog directory, which is created if missing.
     */
    public LogLocation(AdapterType type, String fileName, String profileId) {
        this(new File(logDirectory(type), fileName), type, profileId);
    }

    private static File logDirectory(AdapterType type) {
        // AppUtils.appContext must already be set. DatalogFiles gives the directory for this type
        // under the absolute files-dir path.
        File directory = DatalogFiles.fileFor(AppUtils.appContext.getFilesDir().getAbsolutePath(), type);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /** The file named by a bundle's "protocol", "fileName" and "profileId". */
    public static LogLocation fromBundle(Bundle bundle) {
        // A missing key gives null. A null fileName makes the File constructor throw
        // NullPointerException.
        return new LogLocation((AdapterType) bundle.getSerializable("protocol"), bundle.getString("fileName"), bundle.getString("profileId"));
    }

    @Override
    public void onOutOfMemory() {
        Logger2.info("Out of memory reading " + getFileName() + ", reading a smaller part");
    }

    /** The file name, with its extension. */
    public String getFileName() {
        // Casts primary back to File; both constructors store a File there.
        return ((File) this.primary).getName();
    }
}
