/*
 * Static path helpers for datalogs. fileFor maps an adapter type to its directory, and exists
 * searches all those directories for a name. current names the file a profile is recording to, and
 * moveFile renames a file while only logging a failure.
 */
package app.files;

import android.content.Context;

import app.export.ui.LogChecksum;
import app.main.AdapterType;
import app.ui.util.AppUtils;

import java.io.File;
import java.util.Locale;

/**
 * Where datalogs are kept: one directory per adapter type under the app's files directory
 * (datalogs_hobd, datalogs_elm327, ...), holding the saved logs and, per car profile, the log being
 * recorded ("<profile id>_t_e_m_p_.hlog").
 */
public final class DatalogFiles {

    private DatalogFiles() {
    }

    /** The datalog directory of the adapter type, e.g. "datalogs_hobd", "datalogs_elm327". */
    public static File fileFor(String filesPath, AdapterType type) {
        // Locale.US keeps the lower-casing the same on every device locale; a Turkish locale, for
        // example, would change how 'I' lowers.
        String name = type.name().toLowerCase(Locale.US);
        // Only the part after the last '$' is kept, so HTS$ECTUNE gives "datalogs_ectune". A name
        // with no '$' gives index -1 and is kept whole.
        return new File(filesPath, "datalogs_" + name.substring(name.lastIndexOf('$') + 1));
    }

    /** The log being recorded for this profile and adapter type. */
    public static LogChecksum current(String profileId, AdapterType type) {
        // Only a file name is given, not a directory; the adapter type goes along inside the
        // LogChecksum.
        return new LogChecksum(type, profileId + "_t_e_m_p_.hlog", profileId);
    }

    /** Renames a file; a failure is logged, not thrown. */
    public static void moveFile(File from, File to) {
        // renameTo returns false instead of throwing, and the caller gets no result back either
        // way.
        if (!from.renameTo(to)) {
            AppUtils.logException(new Throwable("file replace failed: \"" + from.getName() + "\" to \"" + to.getName() + "\""));
        }
    }

    /** Whether a datalog of this name (with extension) exists under any adapter type. */
    public static boolean exists(Context context, String fileName) {
        String filesPath = context.getFilesDir().getAbsolutePath();
        // Stops at the first directory that has the file, so the order of the types changes only
        // which one is found first, not the result.
        for (AdapterType type : AdapterType.all()) {
            if (new File(fileFor(filesPath, type), fileName).exists()) {
                return true;
            }
        }
        return false;
    }
}
