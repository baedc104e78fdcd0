/*
 * Gathers billing outcomes for one BillingPreference. recordPurchaseState files an AccountRecord
 * per product. removePurchase shrinks the waiting list in secondary and, once that list is empty
 * or absent, hands the owner a CallbackHandler wrapping this helper. Because records are keyed by
 * product id, a later result for the same product overwrites the earlier one.
 */
package app.purchase;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;

import app.auth.AccountRecord;
import app.auth.BillingPreference;
import app.listeners.CallbackHandler;

/**
 * Collects the outcome of one purchase update per product id: error code, purchase token, state
 * and order id. Purchases that still wait for their acknowledgement sit in secondary; once none is
 * left, the records go to the preference's listener.
 */
public final class PurchaseHelper {
    public final BillingPreference owner;
    /**
     * Maps each product id, or the owner's key, to its AccountRecord.
     */
    public final HashMap map = new HashMap();
    public Object secondary;

    public PurchaseHelper(BillingPreference owner) {
        this.owner = owner;
    }

    public final void recordPurchaseState(Purchase purchase, int code) {
        AccountRecord record = new AccountRecord();
        record.errorCode = code;
        if (purchase == null) {
            // Without a purchase only the error code is known, and it is filed under the owner's
            // key.
            this.map.put(this.owner.key, record);
            return;
        }
        record.title = purchase.getPurchaseToken();
        record.message = purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ? "statePending" : "statePurchased";
        record.detail = purchase.getOrderId();
        // A purchase covering several products puts the same record object under each of them.
        for (String product : purchase.getProducts()) {
            this.map.put(product, record);
        }
    }

    /**
     * Drops an acknowledged purchase from the waiting list; null drops nothing. With nobody left
     * waiting, the records are delivered.
     */
    public final void removePurchase(Purchase purchase) {
        ArrayList waiting = (ArrayList) this.secondary;
        if (waiting != null && purchase != null) {
            waiting.remove(purchase);
        }
        if (waiting == null || waiting.isEmpty()) {
            this.owner.deliverResult(new CallbackHandler(this, 0));
        }
    }
}
