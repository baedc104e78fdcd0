/*
 * Rolls the language setting back when a language download fails. onEvent accepts any object, but
 * only Boolean.FALSE triggers the rollback; TRUE, null or any other value leaves the new setting
 * in place.
 */
package app.ui.util;

import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.preferences.AppPreferences$Gui$LanguagePreference;

/**
 * Follows the download of a language that the language setting asked for (PreferenceDispatcher
 * kind 16). previousLanguage is the language in use before; when the download reports failure
 * (FALSE) the setting goes back to it. The split-install stand-in never reports.
 */
public final class LanguageChangeHandler {
    public final String previousLanguage;

    public LanguageChangeHandler(String previousLanguage) {
        this.previousLanguage = previousLanguage;
    }

    public final void onEvent(Object installed) {
        if (Boolean.FALSE.equals(installed)) {
            // The preference is built on the application held in MapsHelper.app, so no activity is
            // needed to restore the value.
            new AppPreferences$Gui$LanguagePreference(MapsHelper.app).trySetValue(this.previousLanguage);
        }
    }
}
