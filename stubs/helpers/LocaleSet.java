package helpers;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for Play Core's SplitInstallRequest: the languages to install.
 */
public final class LocaleSet {
    public final ArrayList<Locale> locales;

    public LocaleSet() {
        this.locales = new ArrayList<>();
    }

    public LocaleSet(LocaleSet other) {
        this.locales = new ArrayList<>(other.locales);
    }
}
