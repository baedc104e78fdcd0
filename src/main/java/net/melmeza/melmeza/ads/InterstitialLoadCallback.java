/*
 * Handles interstitial load results for one mediator. A loaded ad is stored in the mediator's b
 * field, with the mediator as its full-screen callback. A failure clears that field and then
 * either schedules a retry or logs the error.
 */
package net.melmeza.melmeza.ads;

import adsdk.AdLoadFailure;

import banner.AdContainer;

import interstitial.AdLoadListener;
import interstitial.LoadedInterstitial;

import app.ui.util.AppUtils;

public final class InterstitialLoadCallback extends AdLoadListener {

    public final com.google.ads.mediation.d_2 mediator;

    public InterstitialLoadCallback(com.google.ads.mediation.d_2 mediator) {
        this.mediator = mediator;
    }

    @Override
    public final void onAdLoaded(Object loaded) {
        LoadedInterstitial interstitialAd = (LoadedInterstitial) loaded;
        interstitialAd.setFullScreenContentCallback(mediator);
        mediator.b = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadFailure loadAdError) {
        mediator.b = null;
        int errorCode = loadAdError.code;
        // Codes other than 8 and 1 schedule an AdRetryTask after 60 000 ms (one minute), keyed to
        // the current container's hash, or 0 when there is none. Codes 8 and 1 are only logged.
        if (errorCode != 8 &&
                errorCode != 1) {
            AdContainer current = AdContainer.current;
            int hash = current != null ? current.hashCode() : 0;
            AppUtils.mainHandler.postDelayed(new AdRetryTask(hash), 60_000);
        } else {
            AppUtils.logException(new Throwable(loadAdError.message));
        }
    }
}
