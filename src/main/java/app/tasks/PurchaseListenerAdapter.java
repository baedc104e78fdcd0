/*
 * Forwards both billing outcomes to one PurchaseCallback, so the callback receives success and
 * failure through the same onPurchase.
 */
package app.tasks;

import app.auth.AccountRecord;
import app.auth.BillingErrorListener;
import app.auth.BillingPreference;
import app.auth.PurchaseCallback;

/**
 * Lets a PurchaseCallback wait on a billing run: a failure reaches it as a record holding only the
 * billing code.
 */
public final class PurchaseListenerAdapter implements BillingErrorListener {
    public final PurchaseCallback callback;

    public PurchaseListenerAdapter(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onBillingError(int billingResponseCode, BillingPreference preference, String message) {
        // Only the code is set on a new record; the preference and message are not passed on, so
        // the callback must tell failure apart by errorCode.
        AccountRecord record = new AccountRecord();
        record.errorCode = billingResponseCode;
        this.callback.onPurchase(record);
    }

    @Override
    public final void onPurchase(AccountRecord result) {
        this.callback.onPurchase(result);
    }
}
