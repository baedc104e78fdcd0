/*
 * Wraps one string preference, defaulting to empty, whose value other listeners parse as account
 * JSON.
 */
package app.auth;

import android.content.Context;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class AccountPreference extends Preferences$StringPreferenceWrapper {
    public AccountPreference(Context ctx) {
        super(ctx, 2131952539, "");
    }
}
