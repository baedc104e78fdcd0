package services;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import helpers.LocaleManager;
import helpers.LocaleSet;
import net.melmeza.melmeza.R;

/**
 * Stand-in for Play Core's SplitInstallManager (not served here). This build ships as one APK
 * that holds every language of the language setting, so all of them count as installed; no split
 * can be downloaded, so an install request is only kept and no listener is ever told of progress.
 */
public final class AppService implements LocaleManager {
    public final Context context;
    public final ArrayList<Object> listeners = new ArrayList<>();
    public volatile LocaleSet lastRequest;

    public AppService(Context context) {
        this.context = context;
    }

    @Override
    public final Set<String> getInstalledLanguages() {
        // Languages come from the language-setting entry list rather than from installed splits,
        // and the "default" entry is dropped.
        HashSet<String> languages = new HashSet<>(Arrays.asList(this.context.getResources().getStringArray(R.array.Pref_List_AppLanguage_entries)));
        languages.remove("default");
        return languages;
    }

    @Override
    public final synchronized void addListener(Object listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void setLocales(LocaleSet request) {
        this.lastRequest = request;
    }
}
