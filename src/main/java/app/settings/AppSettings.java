/*
 * Holds an Android Context together with that context's package name and the settings name taken
 * from a ConfigSource, all captured once when the object is built.
 */
package app.settings;

import android.content.Context;

import config.ConfigSource;

public final class AppSettings {

    public final Context context;
    public final String packageName;
    public final String settingsName;

    public AppSettings(Context context, ConfigSource source) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.settingsName = source.settingsName;
    }

}
