/*
 * Declares a no-argument producer, which InstanceHolder uses to build its value lazily.
 */
package inject;

/** Makes an instance. */
public interface Factory {
    Object get();
}
