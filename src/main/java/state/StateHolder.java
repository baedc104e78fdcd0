/*
 * Keeps one link's current snapshot and its last request, and fans changes out to listeners.
 * Requests are created reflectively from waitClass, so every holder needs that class to expose the
 * three-argument constructor. submit swaps the snapshot atomically, remembers the request, and
 * then publishes to the listeners. Listeners live in a copy-on-write list, so adding or removing
 * one during a publish does not disturb that iteration.
 */
package state;

import java.lang.reflect.Constructor;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import jobs.Job;
import origin.Origin;

/**
 * Holds the current state of one link and tells its listeners when a request changes it. Requests
 * are instances of waitClass, built through its (ConnectionState, String, Origin) constructor.
 * A holder starts STOPPED.
 */
public abstract class StateHolder {
    public final Class waitClass;
    public final String name;
    public final AtomicReference<StateSnapshot> current;
    public final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    public volatile StateRequest last;

    public StateHolder(Class waitClass, String stateName) {
        this.waitClass = waitClass;
        this.name = stateName;
        // The starting STOPPED request is built before current exists, and current is seeded from
        // its snapshot. The first submit therefore compares against STOPPED with a null message.
        this.last = newRequest(ConnectionState.STOPPED, null, Origin.current());
        this.current = new AtomicReference<>(this.last.snapshot);
    }

    public final StateRequest newRequest(ConnectionState state, String message, Origin origin) {
        try {
            Constructor constructor = this.waitClass.getConstructor(ConnectionState.class, String.class, Origin.class);
            return (StateRequest) constructor.newInstance(state, message, origin);
        } catch (ReflectiveOperationException e) {
            // getConstructor finds only public constructors, so a waitClass without a public
            // (ConnectionState, String, Origin) constructor makes even the holder's own
            // constructor throw.
            throw new IllegalStateException(this.name + ": no request type " + this.waitClass, e);
        }
    }

    /**
     * Takes the request's state. Listeners hear onStateChanged when the state differs from the
     * last one and onStatusUpdate when only the message differs; an equal snapshot is dropped.
     */
    public final synchronized void submit(Job job) {
        StateRequest request = (StateRequest) job;
        // getAndSet returns the old snapshot in the same step that stores the new one. Because
        // submit is synchronized, two submits cannot interleave their swaps or publish out of
        // order.
        StateSnapshot previous = this.current.getAndSet(request.snapshot);
        this.last = request;
        // CONNECTING "a" followed by CONNECTING "b" gives onStatusUpdate, and CONNECTING followed
        // by CONNECTED gives onStateChanged. An equal snapshot notifies nobody, but last is still
        // replaced by the new request and its origin.
        if (!previous.equals(request.snapshot)) {
            publish(request, previous.state != request.snapshot.state, previous);
        }
    }

    /**
     * Hands a request whose snapshot is stored in current (replacing previous) to the listeners:
     * onStateChanged when its state changed, else onStatusUpdate.
     */
    public void publish(StateRequest request, boolean changed, StateSnapshot previous) {
        for (StateListener listener : this.listeners) {
            if (changed) {
                listener.onStateChanged(request);
            } else {
                listener.onStatusUpdate(request);
            }
        }
    }

    public final boolean isState(ConnectionState state) {
        return this.current.get().state == state;
    }

    /**
     * The last request, re-issued for the given origin.
     */
    public final StateRequest get(Origin origin) {
        return (StateRequest) this.last.withOrigin(origin);
    }

    public final void addListener(StateListener listener) {
        // addIfAbsent keeps one entry per listener, so adding the same listener twice still gets
        // it a single call per change.
        this.listeners.addIfAbsent(listener);
    }

    public final void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public String toString() {
        return this.name + " " + this.current.get();
    }
}
