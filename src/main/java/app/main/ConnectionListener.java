package app.main;

import state.StateListener;

/**
 * Listens to the link states of EcuManager (or of the scanner holder): onStateChanged when the
 * state changes, onStatusUpdate when only its message does.
 */
public interface ConnectionListener extends StateListener {
}
