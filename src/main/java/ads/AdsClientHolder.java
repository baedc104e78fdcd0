/*
 * Holds one ads client, created from a context and options when the holder is built and exposed as
 * a final field.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.zzblc;
import com.google.android.gms.internal.ads.zzbld;

public final class AdsClientHolder {
    public final zzblc client;

    public AdsClientHolder(Context context, zzbld options) {
        client = new zzblc(context, options);
    }
}
