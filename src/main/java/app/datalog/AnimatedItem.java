package app.datalog;

/**
 * A datalog that a connection records into (DatalogBuffer).
 */
public interface AnimatedItem {
}
