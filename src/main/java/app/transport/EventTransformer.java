/*
 * A one-method hook that maps an event to the value a transport sends.
 */
package app.transport;

/** Turns an event into what the transport sends. */
public interface EventTransformer {
    Object apply(Object event);
}
