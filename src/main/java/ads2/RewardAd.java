/*
 * Entry points for loading a rewarded ad. Each static load method validates its arguments on the
 * main thread. It then either hands the request to a background AdLoadTask or loads it directly
 * through zzbxz, and the caller's RewardAdLoadCallback receives the outcome. Subclasses supply the
 * loaded ad's response details and how it is shown with a reward listener.
 */
package ads2;

import ads.AdRequestData;
import ads.ResponseDetails;
import ads.RewardListener;

import adexec.AdExecutors;

import adsflags.FlagRegistry;

import adsmanager.ManagerRequestData;

import adtasks.AdLoadTask;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzbcm;
import com.google.android.gms.internal.ads.zzbcv;
import com.google.android.gms.internal.ads.zzbep;
import com.google.android.gms.internal.ads.zzbxz;

public abstract class RewardAd {
    /**
     * All four arguments must be non-null and the call must come from the main thread; each failed
     * check throws before any loading starts.
     */
    public static void load(final Context context, final String adUnitId, final AdRequestData adRequest, final RewardAdLoadCallback loadCallback) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
        Preconditions.checkNotNull(adRequest, "AdRequest cannot be null.");
        Preconditions.checkNotNull(loadCallback, "LoadCallback cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        // zzbcv.zza runs on every call that passes the checks, before either flag is read.
        zzbcv.zza(context);
        // Both flags must be true for the background path; if either is false, control falls
        // through to the direct zzbxz load below.
        if ((Boolean)zzbep.zzk.zze()) {
            zzbcm flag = zzbcv.zzkO;
            // Load on the background executor when the flag is enabled.
            if ((Boolean)FlagRegistry.instance.flags.zza(flag)) {
                // The return stops the same request from also being loaded directly below; the 5
                // is passed to AdLoadTask as is.
                AdExecutors.background.execute(new AdLoadTask(context, adUnitId, adRequest, loadCallback, 5));
                return;
            }
        }
        new zzbxz(context, adUnitId).zza(adRequest.internalRequest, loadCallback);
    }

    public static void load(final Context context, final String adUnitId, final ManagerRequestData adManagerAdRequest, final RewardAdLoadCallback loadCallback) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
        Preconditions.checkNotNull(adManagerAdRequest, "AdManagerAdRequest cannot be null.");
        throw null;
    }

    public abstract ResponseDetails getResponseInfo();

    public abstract void show(Activity activity, RewardListener rewardListener);
}
