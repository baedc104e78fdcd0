/*
 * Receives an AccountRecord result, as PurchaseListener does for the billing step.
 */
package app.auth;

public interface PurchaseCallback {
    void onPurchase(AccountRecord result);
}
