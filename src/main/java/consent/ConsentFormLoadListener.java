/*
 * Callback for a failed consent form load; it receives the error and its message.
 */
package consent;

public interface ConsentFormLoadListener {
  void onConsentFormLoadFailure(ConsentError consentError);
}
