package app.profile;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.purchase.PurchaseHelper;

/**
 * One class serves several callback roles; kind picks the role and first to third are cast to
 * what it needs. Kind 6: an acknowledged purchase (third) is recorded in the PurchaseHelper
 * (second) with the answer's code and taken off its waiting list.
 */
public final class ReportCallback implements AcknowledgePurchaseResponseListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ReportCallback(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        PurchaseHelper helper = (PurchaseHelper) this.second;
        Purchase purchase = (Purchase) this.third;
        helper.recordPurchaseState(purchase, result.getResponseCode());
        helper.removePurchase(purchase);
    }
}
