/*
 * Singleton whose getVersion returns SdkCompat.getAdServicesVersion().
 */
package version;

import app.ui.util.SdkCompat;

public final class AppVersion {

    public static final AppVersion instance = new AppVersion();

    public final int getVersion() {
        return SdkCompat.getAdServicesVersion();
    }
}
