/*
 * Service target that is only invoked when a live service reference is available.
 */
package app.service;

public interface ServiceConsumer extends ServiceTarget {
    void applyTo(ServiceRef ref);
}
