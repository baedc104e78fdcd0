/*
 * Strategy for delivering a single change from a source to a listener.
 */
package app.notify;

/** Tells one listener about one change of the source. */
public interface ListenerNotifier {
    void dispatch(StateListener listener, StateSource source);
}
