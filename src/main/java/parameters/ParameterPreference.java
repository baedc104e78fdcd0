package parameters;

import android.content.Context;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

/**
 * String preference stored under the parameter's prefix.
 */
public class ParameterPreference extends Preferences$StringPreferenceWrapper {

    /**
     * Instantiates a new parameter preference.
     *
     * @param parameter the parameter
     * @param context   the context
     * @param resId     the res id
     */
    public ParameterPreference(final NumberParameter parameter, final Context context, final int resId) {
        // The empty default lets NumberParameter detect a missing entry and fall back to its own
        // default.
        this(parameter, context, resId, "");
    }

    /**
     * Instantiates a new parameter preference.
     *
     * @param parameter the parameter
     * @param context   the context
     * @param resId     the res id
     * @param d         the default value
     */
    public ParameterPreference(final NumberParameter parameter, final Context context, final int resId, final String d) {
        // The key is the prefix followed by the resource string, so "a." and "speed" give
        // "a.speed". The parent's first must be a String.
        super(context, parameter.getPrefix() + context.getString(resId), d);
    }
}
