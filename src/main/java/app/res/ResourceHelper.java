/*
 * Static helpers for preference keys and profile-file bindings; the private constructor keeps the
 * class from being instantiated.
 */
package app.res;

import android.content.Context;

import app.profile.ClassBinding;

import java.util.HashMap;

/**
 * Builds preference keys: a per-item key is the item's key (the builder's text) followed by a
 * string resource, e.g. profile "0" and "key_profile_unit" give "0key_profile_unit".
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static String resolve(Context context, int resId, StringBuilder prefix) {
        // The resource text is appended to the caller's builder, which is changed in place.
        return prefix.append(context.getString(resId)).toString();
    }

    /**
     * Binds the profile-file entry name and value type to the key resource id and returns next,
     * the id that the following call binds (GaugeLayoutHelper.buildSettingsMap chains them).
     */
    public static int register(String name, Class type, HashMap map, int id, int next) {
        // Registering the same id a second time replaces its earlier binding.
        map.put(id, new ClassBinding(type, name));
        return next;
    }
}
