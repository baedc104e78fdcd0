/*
 * Delayed ad retry that the main handler runs after a failed interstitial load.
 */
package net.melmeza.melmeza.ads;

import banner.AdContainer;

import net.melmeza.melmeza.activity.MainActivity;

public final class AdRetryTask implements Runnable {

    public final int expectedHash;

    public AdRetryTask(int expectedHash) {
        this.expectedHash = expectedHash;
    }

    @Override
    public final void run() {
        MainActivity activity = MainActivity.getInstance();
        AdContainer adContainer = AdContainer.current;
        // The hash captured at scheduling time must still match AdContainer.current. The retry is
        // dropped once the container has been replaced or cleared, or when there is no
        // MainActivity instance.
        if (activity != null && adContainer != null && adContainer.hashCode() == expectedHash) {
            com.google.ads.mediation.d_2 mediator = (com.google.ads.mediation.d_2) adContainer.mediator;
            mediator.d(activity);
        }
    }
}
