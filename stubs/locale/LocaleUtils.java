package locale;

import android.content.Context;

/**
 * Stand-in for Play Core's SplitCompat (not served here), which adds the resources of installed
 * language splits to a context. This build ships as one APK that holds every language, so there is
 * nothing to add: it reports success.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /**
     * Both arguments are ignored, unlike SplitCompat, which loads installed splits into the
     * context.
     */
    public static boolean apply(Context context, boolean activity) {
        return true;
    }
}
