/*
 * Stand-in for the app's ad state (the ads SDK, play-services-ads, is not in this build): no ads
 * are ever loaded, so there is no instance and every ad step is skipped.
 */
package app.ads;

import android.content.Context;

public final class AdsState {
    /** Set only when ads are loaded, which never happens here. */
    public static AdsState instance;

    /** The interstitial loader of a live ads state. */
    public Object adLoader;

    public static String statusMessage(Context context) {
        return "Ads are not available.";
    }
}
