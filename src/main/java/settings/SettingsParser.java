/*
 * Declares one method that turns settings JSON, together with a time provider, into Crashlytics
 * Settings, and lets JSONException propagate.
 */
package settings;

import com.google.firebase.crashlytics.internal.common.CurrentTimeProvider;
import com.google.firebase.crashlytics.internal.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsParser {
    Settings parse(CurrentTimeProvider currentTimeProvider, JSONObject settingsJson)
            throws JSONException;
}
