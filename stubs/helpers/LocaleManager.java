package helpers;

import java.util.Set;

/**
 * Stand-in for Play Core's SplitInstallManager (not served here) as the app uses it for its
 * languages: which languages are installed, and a request to install more. See
 * services.AppService.
 */
public interface LocaleManager {
    Set<String> getInstalledLanguages();

    void addListener(Object listener);

    void setLocales(LocaleSet request);
}
