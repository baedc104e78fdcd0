/*
 * Callback run against an already opened database object; it returns what it computed.
 */
package app.db;

/** Work done on an open database; returns its result. */
public interface DatabaseFunction {
    Object apply(Object database);
}
