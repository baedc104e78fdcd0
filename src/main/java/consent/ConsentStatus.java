/*
 * Immutable holder of one flag that says whether consent is required, set once at construction.
 */
package consent;

import app.core2.MultiModeHelper;

public final class ConsentStatus {
  public final boolean consentRequired;

  public ConsentStatus(boolean consentRequired, MultiModeHelper multiModeHelper) {
    this.consentRequired = consentRequired;
  }
}
