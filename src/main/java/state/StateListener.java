package state;

/**
 * Listens to a StateHolder. Both methods get the submitted request.
 */
public interface StateListener {
    /**
     * The holder moved to another state.
     */
    void onStateChanged(Object request);

    /**
     * The state stayed the same, only its message changed.
     */
    void onStatusUpdate(Object request);
}
