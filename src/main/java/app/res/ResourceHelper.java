package app.res;

import android.content.Context;

/**
 * Builds preference keys: a per-item key is the item's key (the builder's text) followed by a
 * string resource, e.g. profile "0" and "key_profile_unit" give "0key_profile_unit".
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static String resolve(Context context, int resId, StringBuilder prefix) {
        return prefix.append(context.getString(resId)).toString();
    }
}
