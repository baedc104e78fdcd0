/*
 * Records multidex installation in a volatile flag; install ignores its arguments.
 */
package multidex;

import android.content.Context;

import java.io.File;

/**
 * Loads the app's secondary dex files. The app's minimum SDK is 21, where the platform runtime
 * loads every dex file of the APK itself, so installing only records that it is done.
 */
public final class MultiDexHelper {
    /**
     * Because the field is volatile, a check from another thread sees the write at once.
     */
    public static volatile boolean installed;

    private MultiDexHelper() {
    }

    public static void install(Context context, File sourceDir, File dataDir) {
        installed = true;
    }
}
