/*
 * Looks up the app's own version code once and keeps it for later calls. The value -1 marks "not
 * loaded yet"; the method is synchronized, so concurrent first calls do only one lookup.
 */
package app.tasks;

import android.content.Context;
import android.content.pm.PackageManager;

import common.TaggedLogger;

public final class AppVersionCache {
    public static final TaggedLogger LOG = new TaggedLogger("PackageStateCache");
    public final Context context;
    public int cachedVersionCode;

    public AppVersionCache(Context context) {
        this.cachedVersionCode = -1;
        this.context = context;
    }

    public final synchronized int getVersionCode() {
        // If the package lookup fails, the field stays -1, so -1 is returned and the next call
        // tries again.
        if (this.cachedVersionCode == -1) {
            try {
                String packageName = this.context.getPackageName();
                this.cachedVersionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException unused) {
                LOG.error("The current version of the app could not be retrieved");
            }
        }
        return this.cachedVersionCode;
    }
}
