/*
 * Stand-in for a loaded full-screen ad (the ads SDK, play-services-ads, is not in this build):
 * none is ever loaded, and showing one does nothing.
 */
package app.adview;

import android.app.Activity;

public final class FullScreenAd {
    public void show(Activity activity) {
    }
}
