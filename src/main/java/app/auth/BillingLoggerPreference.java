package app.auth;

import android.content.Context;

import app.core.BillingHelper;
import app.core.BillingResponses;
import app.core.BillingResult;
import app.core.LoggerConstants;

import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzjx;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkb;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzke;
import com.google.android.gms.internal.play_billing.zzki;
import com.google.android.gms.internal.play_billing.zzky;
import com.google.android.gms.internal.play_billing.zzlb;

/**
 * Mode 0 checks subscription support, logs the outcome and then queries the product. Every other
 * mode only queries purchases.
 */
public final class BillingLoggerPreference extends BillingPreference {
    public final int mode;

    public BillingLoggerPreference(Context context, String str, int i) {
        super(context, str);
        this.mode = i;
    }

    @Override
    public final void refreshState() {
        switch (this.mode) {
            case 0:
                BillingHelper billingClient =
                        (BillingHelper) this.context;
                BillingResult result;
                if (!billingClient.isReady()) {
                    result = BillingResponses.SERVICE_DISCONNECTED;
                    if (result.responseCode != 0) {
                        billingClient.logEvent(2, 5, result);
                    } else {
                        billingClient.logSuccessEvent(5);
                    }
                } else {
                    // When ready, the result reflects subscriptionsEnabled. A non-zero code logs a
                    // failure event, and zero logs a setup event.
                    result = (billingClient.subscriptionsEnabled) ? BillingResponses.SUBSCRIPTIONS_SUPPORTED : BillingResponses.SUBSCRIPTIONS_UNSUPPORTED;
                    if (result.responseCode != 0) {
                        int sourceId = LoggerConstants.SOURCE_ID;
                        zzjz failureEvent;
                        try {
                            zzjx eventBuilder = zzjz.zzc();
                            zzke resultBuilder = zzki.zzc();
                            resultBuilder.zzn(result.responseCode);
                            resultBuilder.zzm(result.debugMessage);
                            resultBuilder.zzo(20);
                            eventBuilder.zza(resultBuilder);
                            eventBuilder.zzn(5);
                            zzky detailsBuilder = zzlb.zzc();
                            detailsBuilder.zza(10);
                            eventBuilder.zzm((zzlb) detailsBuilder.zzf());
                            failureEvent = (zzjz) eventBuilder.zzf();
                        } catch (Exception e) {
                            zze.zzm("BillingLogger", "Unable to create logging payload", e);
                            failureEvent = null;
                        }
                        billingClient.logBillingEvent(failureEvent);
                    } else {
                        int sourceId = LoggerConstants.SOURCE_ID;
                        zzkd successEvent;
                        try {
                            zzkb eventBuilder = zzkd.zzc();
                            eventBuilder.zzn(5);
                            zzky detailsBuilder = zzlb.zzc();
                            detailsBuilder.zza(10);
                            eventBuilder.zza((zzlb) detailsBuilder.zzf());
                            successEvent = (zzkd) eventBuilder.zzf();
                        } catch (Exception e) {
                            zze.zzm("BillingLogger", "Unable to create logging payload", e);
                            successEvent = null;
                        }
                        billingClient.logSetupEvent(successEvent);
                    }
                }
                // Code 0 picks the product-details query. Any other code, including a disconnected
                // client, falls back to the SKU query.
                if (result.responseCode == 0) {
                    new PurchaseQuery(this, 0).reset();
                } else {
                    new PurchaseQuery(this, 1).reset();
                }
                return;
            default:
                queryPurchases();
                return;
        }
    }
}
