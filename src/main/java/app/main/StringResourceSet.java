/*
 * Hash set of strings loaded from one string array resource that tells whether it holds the text
 * of a given string resource.
 */
package app.main;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import app.maps.loader.MapsHelper;

/**
 * String set that contains string resources.
 */
public final class StringResourceSet extends HashSet<String> {

    public Resources resources;

    public StringResourceSet(Collection<String> values) {
        super(values);
    }

    public static StringResourceSet fromStringArray(Context context) {
        return new StringResourceSet(Arrays.asList(context.getResources().getStringArray(2130903456)));
    }

    public final boolean hasResourceString(int resId) {
        // Resources are fetched from the app on first use and kept in the field.
        if (resources == null) {
            resources = MapsHelper.app.getResources();
        }
        return contains(resources.getString(resId));
    }
}
