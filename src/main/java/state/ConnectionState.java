/*
 * Names the states a link can be in. Reordering the constants changes the ordinals that listeners
 * switch on.
 */
package state;

/**
 * States of a link. DISCONNECTED and CONNECTED come first: listeners switch on ordinals 0 and 1,
 * and on 4 and 5 when the link stops waiting for good.
 */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTED,
    CONNECTING,
    WAITING,
    WAITING_INDEFINITELY,
    STOPPED
}
