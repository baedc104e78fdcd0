/*
 * Declares a string supplier, provide(), and a yes/no test on a message.
 */
package app.profile;

public interface ValueProvider {
    String provide();
    boolean accepts(String message);
}
