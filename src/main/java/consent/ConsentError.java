/*
 * Holds the message text of a consent failure passed to the consent failure listeners.
 */
package consent;

public final class ConsentError {
  public final String message;

  public ConsentError(String message) {
    this.message = message;
  }

}
