/*
 * Builds AppSettings on request: each zzb call pulls a Context from contextProvider and a
 * ConfigSource from settingsProvider, then combines them into a new AppSettings. Nothing is
 * cached, so every call returns a new instance.
 */
package app.settings;

import android.content.Context;

import com.google.android.gms.internal.ads.zzchu;
import com.google.android.gms.internal.ads.zzcih;
import com.google.android.gms.internal.ads.zzhii;

import config.ConfigSource;

public final class AppSettingsProvider implements zzhii {
    public final zzchu contextProvider;
    public final zzcih settingsProvider;

    public AppSettingsProvider(zzchu contextProvider, zzcih settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object zzb() {
        // Both zzb results are cast, so a provider that yields the wrong type fails here with
        // ClassCastException.
        AppSettings appSettings = new AppSettings((Context) this.contextProvider.zzb(), (ConfigSource) this.settingsProvider.zzb());
        return appSettings;
    }
}
