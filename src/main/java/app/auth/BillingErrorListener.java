/*
 * Callback for billing failures that receives the response code, the preference that failed and a
 * message.
 */
package app.auth;

public interface BillingErrorListener extends PurchaseCallback
{
	void onBillingError(int billingResponseCode, BillingPreference preference, String message);
}
