/*
 * Declares a value that is obtained through get.
 */
package lazyref;

/** A value made on first use. */
public interface LazyRef {
    Object get();
}
