/*
 * Two entry points: enqueue takes work to run in order, and deliver takes an event for the state
 * holder.
 */
package app.events;

/**
 * The end of a chain of connection events: a queue that runs commands one after another and
 * hands each event on to a state holder.
 */
public interface PollingTarget {
    void enqueue(Runnable command);

    void deliver(Object event);
}
