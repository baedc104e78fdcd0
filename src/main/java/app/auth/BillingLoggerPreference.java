/*
 * Billing-side preference that, once connected, either looks up its product or checks owned
 * purchases, depending on mode. It stores no SharedPreferences value, so both storage methods
 * throw.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Mode 0 checks whether the store answers product-details queries and then queries the product.
 * Every other mode only queries purchases.
 */
public final class BillingLoggerPreference extends BillingPreference {
    public final int mode;

    public BillingLoggerPreference(Context context, String str, int i) {
        super(context, str);
        this.mode = i;
    }

    /**
     * The billing form keeps no value of its own.
     */
    @Override
    public final Object readValue(SharedPreferences sharedPreferences, String str, Object def) {
        throw new UnsupportedOperationException("billing preference has no value");
    }

    @Override
    public final boolean writeValue(SharedPreferences sharedPreferences, String str, Object obj) {
        throw new UnsupportedOperationException("billing preference has no value");
    }

    @Override
    public final void refreshState() {
        switch (this.mode) {
            case 0:
                BillingResult result = ((BillingClient) this.context)
                        .isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
                // Mode 0 picks the PurchaseQuery type from the store's answer. Response 0 uses the
                // product-details type 0, and any other code falls back to the SKU-details type 1.
                // Both start through reset().
                if (result.getResponseCode() == 0) {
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
