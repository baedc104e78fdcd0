/*
 * Contract for writing one parsed setting, through a helper, into an editor under a key supplied
 * by the caller.
 */
package app.profile;

import android.content.SharedPreferences;

import app.core2.MultiModeHelper;

public interface PreferenceApplier {

    void apply(MultiModeHelper context,
               SharedPreferences.Editor editor,
               String key);
}
