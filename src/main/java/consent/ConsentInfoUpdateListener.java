/*
 * Callback for a failed consent information update; it receives the error that describes it.
 */
package consent;

public interface ConsentInfoUpdateListener {
  void onConsentInfoUpdateFailure(ConsentError consentError);
}
