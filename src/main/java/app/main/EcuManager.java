/*
 * Holds the single ECU link state and fans each accepted change out to listeners and callbacks.
 * The constructor submits DISCONNECTED so there is a state from the start. StateHolder calls
 * publish after storing a request's snapshot, and publish hands it to publishEvent. publishEvent
 * records the event as last, tells each listener of a change or a message update, and then, only
 * for a change away from CONNECTED, tells the weakly held ConnectionCallbacks.
 */
package app.main;

import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.system.WeakObserverList;

import origin.Origin;
import state.ConnectionState;
import state.StateHolder;
import state.StateListener;
import state.StateRequest;
import state.StateSnapshot;
import timing.Timestamp;

/**
 * The state of the link to the engine computer (ECU), one for the program. The poller submits
 * CONNECTED when replies come and DISCONNECTED when they stop; screens and services listen through
 * addListener. It starts DISCONNECTED.
 */
public final class EcuManager extends StateHolder {
    /**
     * Built when the class loads, together with its DISCONNECTED start state.
     */
    public static final EcuManager INSTANCE = new EcuManager();
    /**
     * The ECU name stored in the car profile in use (set when a profile is applied).
     */
    public static volatile String ecuName;
    /**
     * ConnectionCallbacks, held weakly: told when the link goes down.
     */
    public final WeakObserverList observers = new WeakObserverList();

    private EcuManager() {
        super(EcuConnection.class, "ECU");
        // Gives the holder a state before any listener can subscribe, so describeState and the
        // first compare have something to work with.
        submit(newRequest(ConnectionState.DISCONNECTED, null, Origin.current()));
    }

    /**
     * Adds a ConnectionCallback (held weakly).
     */
    public final void registerCallback(Object callback) {
        // Held weakly: a callback that nothing else refers to can be collected and then is no
        // longer called.
        this.observers.addWeak(callback);
    }

    /**
     * The current state and its message, as shown to the user when an action needs a connection.
     */
    public final String describeState() {
        // Uses the snapshot's own toString, which includes the state and its message.
        return this.current.get().toString();
    }

    public final EcuConnection buildEvent(ConnectionState state, String message, Timestamp time) {
        return new EcuConnection(state, message, time);
    }

    @Override
    public final void publish(StateRequest request, boolean changed, StateSnapshot previous) {
        // The cast holds because this holder was built for EcuConnection requests.
        publishEvent((EcuConnection) request, changed, previous);
    }

    /**
     * Hands an event whose snapshot the caller already stored in current (replacing previous) to
     * the listeners: onStateChanged when changed, else onStatusUpdate. When the link leaves
     * CONNECTED, the ConnectionCallbacks are told after them.
     */
    public final void publishEvent(EcuConnection event, boolean changed, StateSnapshot previous) {
        // Set before the listeners run, so a listener that reads last sees this event.
        this.last = event;
        for (StateListener listener : this.listeners) {
            if (changed) {
                listener.onStateChanged(event);
            } else {
                listener.onStatusUpdate(event);
            }
        }
        // For example, CONNECTED to DISCONNECTED calls the callbacks. A message update while
        // CONNECTED does not, and neither does DISCONNECTED to CONNECTING.
        if (changed && previous.state == ConnectionState.CONNECTED) {
            // Each callback gets the application object held by MapsHelper and the event that
            // ended the connection.
            this.observers.forEach(callback -> ((ConnectionCallback) callback).onConnection(MapsHelper.app, event));
        }
    }
}
