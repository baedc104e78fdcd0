/*
 * Two-state level of a signal.
 */
package signal;

/**
 * Whether a signal (the engine running, the K-line answering) is present.
 */
public enum SignalLevel {
    LOW,
    HIGH
}
