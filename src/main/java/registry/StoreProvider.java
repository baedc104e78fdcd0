/*
 * Single-method supplier of the event store.
 */
package registry;

/** Supplies the event store. */
public interface StoreProvider {
    Object get();
}
