/*
 * Single-method supplier of a value.
 */
package providers;

/** Supplies a value. */
public interface ValueFactory {
    Object get();
}
