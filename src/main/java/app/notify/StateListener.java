/*
 * Callbacks for the lifecycle of a run; pause and resume carry no source.
 */
package app.notify;

/** Hears a run start, end, cancel, pause and resume. */
public interface StateListener {
    void onStart(StateSource source);

    void onEnd(StateSource source);

    void onCancel(StateSource source);

    void onPause();

    void onResume();
}
