/*
 * Starts loading a banner ad for a request and reports to the given listener. loadAd hands the
 * load to the background executor as a LoadTask of kind 20 when two Boolean settings are both
 * true. Otherwise it loads right away on the calling thread, with the banner size and the
 * request's ad unit. The static method never reads the client field.
 */
package app.ads;

import app.adclient.AdClient;
import app.admodel.AdRequest;
import app.admodel.AdSize;
import app.adsettings.AdsSettings;
import app.executors.AdExecutors;
import app.tasks.LoadTask;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbcv;
import com.google.android.gms.internal.ads.zzbep;
import com.google.android.gms.internal.ads.zzbud;

public final class AdLoader {

    public final AdClient client;

    public AdLoader(AdClient client) {
        this.client = client;
    }

    public static void loadAd(Context context, final AdRequest request, final AdListener listener) {
        AdSize size = AdSize.BANNER;
        zzbcv.zza(context);
        if ((Boolean)zzbep.zzj.zze() && ((Boolean)AdsSettings.instance.flags.zza(zzbcv.zzkO)).booleanValue()) {
            AdExecutors.background.execute(new LoadTask(context, request, listener, 20));
        } else {
            (new zzbud(context, size, request.adUnit, null)).zzb(listener);
        }
    }
}
