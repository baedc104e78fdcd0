/*
 * One listener object serves all three of the billing client's callback interfaces for a
 * BillingPreference and turns every event into a call on that owner.
 */
package app.auth;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Hands the billing client's answers to the preference: purchase updates and queried purchases go
 * to onPurchasesUpdated, a finished setup to refreshState, a failed one to reportError.
 */
public final class ResultDispatcher implements PurchasesUpdatedListener, PurchasesResponseListener, BillingClientStateListener {
    public final BillingPreference owner;

    public ResultDispatcher(BillingPreference owner) {
        this.owner = owner;
    }

    /**
     * Purchase updates and query replies take the same path, so the owner handles both alike.
     */
    public final void dispatch(BillingResult result, List purchases) {
        this.owner.onPurchasesUpdated(result, purchases);
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        dispatch(result, purchases);
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        dispatch(result, purchases);
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        // Response code 0 is BillingResponseCode.OK; any other code goes to reportError together
        // with the library's debug message.
        if (result.getResponseCode() == 0) {
            this.owner.refreshState();
        } else {
            this.owner.reportError(result.getResponseCode(), "onBillingSetupFinished(): " + result.getDebugMessage());
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // -1 matches BillingResponseCode.SERVICE_DISCONNECTED; this callback carries no result
        // object to read.
        this.owner.reportError(-1, "onBillingServiceDisconnected()");
    }
}
